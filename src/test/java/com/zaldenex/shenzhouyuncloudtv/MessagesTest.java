/*
 * Drives the news tab of MainActivity, MessageDetailActivity and MessageEditActivity against the
 * messages the server holds and pushes. Lists are read by building each data row through the
 * adapter, and stored messages are read back through PushMsgDao. Most tests call waitForSync
 * first, so the message load started by the login has finished before they count, click or delete
 * rows; otherwise a late reply could refill the list in the middle of a test.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevan.chat.db.PushMsgDao;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MessageDetailActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MessageEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import d.c.GlobalValues;
import d.c.PushMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The news tab, message detail and message edit screens. */
public class MessagesTest extends AppTestBase {
	private static final String WELCOME = "欢迎使用云监控", MAINTENANCE = "系统维护通知";

	@Test
	public void newsTabListsNewestFirstStoresAndTakesPushes() throws Exception {
		MainActivity main = login("demo", "123456");
		ListView list = news(main);
		waitFor(() -> rows(list, R.id.message_title_tv).contains(WELCOME));
		List<String> titles = rows(list, R.id.message_title_tv);
		// String order serves as time order because the times have a fixed width, as the detail
		// screen's value shows; the column must already equal its copy sorted newest first.
		List<String> times = rows(list, R.id.message_time_tv), sorted = new ArrayList<String>(times);
		Collections.sort(sorted, Collections.reverseOrder());
		assertEquals(sorted, times);
		// The maintenance notice is newer, so it must come above the welcome message.
		assertTrue(titles.indexOf(MAINTENANCE) < titles.indexOf(WELCOME));
		// nanoTime makes the titles unique, so they cannot match a message stored by an earlier
		// test.
		String shown = "推送" + System.nanoTime(), hidden = shown + "-2";
		server.push(shown, "内容");
		// A push that arrives while the news tab is shown goes to the top, which is index 0 of
		// rows.
		waitFor(() -> shown.equals(rows(list, R.id.message_title_tv).get(0)));
		// With the mine tab shown, the next push only brings a toast, yet the last check still
		// expects it stored with the rest.
		tab(main, "mine");
		server.push(hidden, "内容");
		waitFor(() -> "接收到一条服务器消息".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> stored().containsAll(Arrays.asList(WELCOME, MAINTENANCE, shown, hidden)));
	}

	@Test
	public void detailFetchesTheContentAndTheNextStartShowsItFromTheDatabase() throws Exception {
		final String content = "您的账号已开通, 可以查看实时视频和录像回放。";
		MainActivity main = login("demo", "123456");
		ListView list = news(main);
		waitForSync();
		// rows skips the header, so data row i sits at adapter position i+1, and i is passed as
		// the id.
		int i = rows(list, R.id.message_title_tv).indexOf(WELCOME);
		list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i);
		// Robolectric only records the started intent, so the detail screen is built from it.
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, nextStarted(main)).setup().get();
		assertEquals(WELCOME, text(detail, R.id.message_title_tv));
		// Title and time are shown at once; the content is fetched later, hence the wait.
		assertEquals("2024-05-01 09:00:00", text(detail, R.id.message_time_tv));
		waitFor(() -> content.equals(text(detail, R.id.message_content_tv)));
		// A second MainActivity, built without a login intent, shows the content that the detail
		// screen fetched, so the content must now come from the database.
		ListView again = news(Robolectric.buildActivity(MainActivity.class).setup().get());
		waitFor(() -> rows(again, R.id.message_content_tv).contains(content));
	}

	@Test
	public void pullToRefreshFetchesAgainWithoutDoublingRows() throws Exception {
		MainActivity main = login("demo", "123456");
		ListView list = news(main);
		waitForSync();
		int count = list.getAdapter().getCount();
		// Position 0 is the refresh header; this same view is read again after the pull.
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		long t = SystemClock.uptimeMillis();
		// Down at y 100, move to y 800 and up, all with one time stamp: a 700 px drag, after which
		// the header must show its refreshing text.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 800, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 800, 0));
		assertEquals("正在刷新...", header.getText().toString());
		// The header hides once the refresh reply is handled; the count must then be unchanged, so
		// the reloaded messages replace rows instead of being added.
		waitFor(() -> header.getVisibility() == View.INVISIBLE);
		assertEquals(count, list.getAdapter().getCount());
	}

	@Test
	public void editScreenOpensTheTappedMessageAndDeletesAll() throws Exception {
		MainActivity main = login("demo", "123456");
		waitForSync();
		MessageEditActivity edit = Robolectric.buildActivity(MessageEditActivity.class).setup().get();
		ListView list = (ListView) edit.findViewById(R.id.message_listview);
		// Position 2 with id 1; the title on the row built here is the one the detail screen must
		// show.
		View row = list.getAdapter().getView(2, null, list);
		list.performItemClick(row, 2, 1);
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, nextStarted(edit)).setup().get();
		assertEquals(((TextView) row.findViewById(R.id.message_title_tv)).getText().toString(),
				text(detail, R.id.message_title_tv));
		edit.findViewById(R.id.delect_rl).performClick();
		// Delete-all asks for confirmation first; its sure button carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_but).performClick();
		assertEquals("删除消息成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.prompt).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// Back in MainActivity, the news tab must also show the empty prompt and hide its list.
		news(main);
		waitFor(() -> main.findViewById(R.id.prompt).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.message_listview).getVisibility() == View.GONE);
	}

	/**
	 * Waits for the chat sync after login (402) and gives the message reload it starts time to
	 * land, so no late reply refills the list during the test.
	 */
	private static void waitForSync() throws Exception {
		waitFor(() -> !TextUtils.isEmpty(GlobalValues.getInstance().getUser().getNick()) && !stored().isEmpty());
		// The 500 ms pause goes through waitFor rather than Thread.sleep, so the main looper keeps
		// running and any late reply is handled before the test goes on.
		final long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static List<String> stored() {
		List<String> titles = new ArrayList<String>();
		// Only titles are kept, in the DAO's order; callers use contains, so order does not
		// matter.
		for (PushMsg msg : new PushMsgDao(RuntimeEnvironment.getApplication()).getPushMsgList()) {
			titles.add(msg.getTitle());
		}
		return titles;
	}

	private static void tab(MainActivity main, String tag) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Idling runs the posted tab switch so the new fragment's views exist.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView news(MainActivity main) {
		tab(main, "news");
		return (ListView) main.findViewById(R.id.message_listview);
	}

	/** The text of one view in each data row, built through the list's adapter (row i is position i+1). */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Starts after the headers; each row is a new view from getView with no convertView, so
		// reading it leaves the rows on screen untouched.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
