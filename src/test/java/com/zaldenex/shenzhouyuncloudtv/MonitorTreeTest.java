/*
 * Tests the three-tab MainActivity, the expandable monitor list and the pages for a group's
 * cameras. The monitor list is an XListView whose position 0 is the refresh header, so node rows
 * start at 1. Tapping a node inserts its cameras under it: they are fetched from the server the
 * first time and come from MonitorFragment's mMapNode map once it holds the node. Camera taps
 * start MonitorRealTimeActivity or show a toast for an offline or expired camera. Pull-to-refresh
 * logs in again with the saved password and, when that succeeds, redraws the list unexpanded.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.NodeInfo;
import com.zaldenex.shenzhouyuncloudtv.activity.AddDeviceActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.HistoryVoideActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MnitorListDetailActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MonitorListMapActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MonitorRealTimeActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MonitorSecondListActivity;
import com.zaldenex.shenzhouyuncloudtv.fragment.MonitorFragment;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import d.c.GlobalValues;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;

/** The main tabs, the monitor tree and the monitor group pages. */
public class MonitorTreeTest extends AppTestBase {

	@Test
	public void tabStripSwitchesBetweenMonitorNewsAndMine() throws Exception {
		final MainActivity main = login("demo", "123456");
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		String[] names = {"监控", "消息", "我"};
		final int[] views = {R.id.monitor_listview, R.id.message_listview, R.id.mine_name_tv};
		// The order 1, 2, 0 starts away from the tab shown on entry, so every click is a real
		// switch; each pass also checks that the next tab's view is gone.
		for (int i : new int[] {1, 2, 0}) {
			View tab = tabs.getTabWidget().getChildTabViewAt(i);
			assertEquals(names[i], ((TextView) tab.findViewById(R.id.buttomTv)).getText().toString());
			tab.performClick();
			final int shown = views[i], hidden = views[(i + 1) % 3];
			waitFor(() -> main.findViewById(shown) != null && main.findViewById(hidden) == null);
		}
	}

	@Test
	public void nodeTapListsItsCamerasAndCameraTapsAreChecked() throws Exception {
		MainActivity main = login("demo", "123456");
		final XListView list = (XListView) main.findViewById(R.id.monitor_listview);
		tap(list, 1); // 总部
		// Six rows: the three from before plus the three cameras of the tapped node.
		waitFor(() -> list.getCount() == 6);
		assertEquals("大门", row(list, 2).getsNodeName());
		// Cameras sit one level below the node they were inserted under.
		assertEquals(row(list, 1).getnLevel() + 1, row(list, 4).getnLevel());
		assertEquals("分店", row(list, 5).getsNodeName());
		// Tapping an open node closes it again, back to three rows.
		tap(list, 1);
		assertEquals(3, list.getCount());
		tap(list, 1); // from the cache: no reply to wait for
		assertEquals(6, list.getCount());
		tap(list, 4); // 后院, offline
		assertEquals("摄像头不在线!", ShadowToast.getTextOfLatestToast());
		tap(list, 5); // 分店
		waitFor(() -> list.getCount() == 7);
		tap(list, 6); // 收银台, expired
		assertEquals("服务到期，请充值!", ShadowToast.getTextOfLatestToast());
		// Neither the offline nor the expired camera may start an activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(list, 2);
		Intent live = nextStarted(main);
		assertEquals(MonitorRealTimeActivity.class.getName(), live.getComponent().getClassName());
		// The live screen gets the tapped NodeInfo as the serializable node extra.
		assertEquals("SZ0001", ((NodeInfo) live.getSerializableExtra("node")).getsNodeId());
	}

	@Test
	public void pullToRefreshLogsInAgainAndRedrawsTheList() throws Exception {
		MainActivity main = login("demo", "123456");
		final XListView list = (XListView) main.findViewById(R.id.monitor_listview);
		tap(list, 1);
		waitFor(() -> list.getCount() == 6);
		// The refresh logs in with the saved password, so a wrong one makes it fail and leaves the
		// open tree of six rows as it was.
		GlobalValues.getInstance().savePassword("wrong");
		pull(list);
		waitFor(() -> "刷新失败".equals(header(list)));
		assertEquals(6, list.getCount());
		GlobalValues.getInstance().savePassword("123456");
		pull(list);
		waitFor(() -> "刷新成功".equals(header(list)));
		// A successful refresh redraws the list with the node closed.
		assertEquals(3, list.getCount());
	}

	@Test
	public void allCameraListFillsTheTreeCache() throws Exception {
		MainActivity main = login("demo", "123456");
		XListView list = (XListView) main.findViewById(R.id.monitor_listview);
		// Reflection reads the private cache map of the fragment's static INSTANCE, which
		// getAllCameraList fills by node id.
		Field field = MonitorFragment.class.getDeclaredField("mMapNode");
		field.setAccessible(true);
		final Map<?, ?> cache = (Map<?, ?>) field.get(MonitorFragment.INSTANCE);
		CmdDispose.getInstance().getAllCameraList();
		waitFor(() -> cache.containsKey("g1") && cache.containsKey("g2"));
		tap(list, 2); // 分店 opens at once from the cache
		// Four rows: the header, the two nodes and the one camera of the second node, with no
		// server reply needed.
		assertEquals(4, list.getCount());
		assertEquals("收银台", row(list, 3).getsNodeName());
	}

	@Test
	public void groupPagesListTheirCamerasAndOpenAddAndMap() throws Exception {
		LinkedList<NodeInfo> cameras = new LinkedList<NodeInfo>();
		for (String name : new String[] {"大门", "仓库"}) {
			NodeInfo camera = new NodeInfo();
			camera.setsNodeName(name);
			camera.setbHasChild(false);
			cameras.add(camera);
		}
		// The page takes its cameras from a NodeListInfo passed as the nodeinfo extra, so no login
		// is needed.
		NodeListInfo info = new NodeListInfo();
		info.setlNodeInfos(cameras);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorSecondListActivity.class)
				.putExtra("nodeinfo", info);
		MonitorSecondListActivity second = Robolectric.buildActivity(MonitorSecondListActivity.class, intent)
				.setup().get();
		XListView list = (XListView) second.findViewById(R.id.monitor_second_listview);
		assertEquals(4, list.getAdapter().getCount()); // header, two cameras, load-more footer
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("仓库", ((TextView) row.findViewById(R.id.monitor_expand1_area_name_tv)).getText().toString());
		// Each row has two buttons, for the live view and the history; the title's right button
		// opens the add screen.
		row.findViewById(R.id.monitor_detail_voide_rl1).performClick();
		assertStarted(second, MonitorRealTimeActivity.class);
		row.findViewById(R.id.monitor_detail_voide_rl2).performClick();
		assertStarted(second, HistoryVoideActivity.class);
		second.findViewById(R.id.title_right_but).performClick();
		assertStarted(second, AddDeviceActivity.class);

		MnitorListDetailActivity detail = Robolectric.buildActivity(MnitorListDetailActivity.class).setup().get();
		detail.findViewById(R.id.title_right_but).performClick();
		// The detail page's right button starts the map screen, which must then build from that
		// intent.
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MonitorListMapActivity.class.getName(), map.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(MonitorListMapActivity.class, map).setup().get());
	}

	private static void assertStarted(android.app.Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	private static void tap(XListView list, int position) {
		// The adapter's own id for the position is passed, as a real click would pass it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	private static NodeInfo row(XListView list, int position) {
		return (NodeInfo) list.getItemAtPosition(position);
	}

	private static String header(XListView list) {
		// Position 0 is the header, whose text reports the outcome of the refresh.
		return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
	}

	/** Drags the list down past the refresh height and lets go. */
	private static void pull(XListView list) {
		// Drags 390 px down over 100 ms of event time.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
