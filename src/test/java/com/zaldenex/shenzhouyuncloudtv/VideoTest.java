/*
 * Tests live video from the monitor tree after logging in as demo: playback with its rate label
 * and sensor listener, snapshots, PTZ codes sent while a pad button is held, flinging to the next
 * online camera, full screen, the record timer, and the separate full-screen player. openCamera
 * walks the tree to a camera, and open keeps the player's controller so closePlayer can destroy it
 * after every test. Two tests call VideoDispose and DataQueue directly, without the UI. snapshot
 * proves a save by finding the JPEG file, not only by the toast.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.NodeInfo;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MonitorRealTimeActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MonitorVoideAcrossActivity;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import a.b.VideoDispose;
import a.b.VideoHandleListener;
import d.c.DataQueue;
import d.c.VideoData;

/** Live view of a camera picked in the monitor tree, and the full-screen player. */
public class VideoTest extends AppTestBase {

	/**
	 * Set by open. A test that destroys its player itself sets this to null so that closePlayer
	 * does not destroy it a second time.
	 */
	private ActivityController<? extends Activity> player;

	/** Logs in, expands 总部 and taps its first camera (大门): its row (live) or the row's history button. */
	static Intent openCamera(boolean history) throws Exception {
		MainActivity main = login("demo", "123456");
		waitFor(() -> main.findViewById(R.id.monitor_listview) != null);
		XListView list = (XListView) main.findViewById(R.id.monitor_listview);
		list.performItemClick(null, 1, 1);
		waitFor(() -> ProjectApplication.getInstance().getNodeInfos().size() == 5);
		if (history) {
			// The history path gets row 2's view from the adapter and taps the history button on
			// it.
			list.getAdapter().getView(2, null, list).findViewById(R.id.monitor_detail_voide_rl2).performClick();
		} else {
			list.performItemClick(null, 2, 2);
		}
		return nextStarted(main);
	}

	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume, so playback may already be
		// starting when this returns.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		player = c;
		return c;
	}

	@After
	public void closePlayer() {
		if (player != null) {
			player.destroy(); // its onDestroy ends the stream
		}
	}

	private static void waitPlaying(Activity a) throws Exception {
		// Playback is taken to have started once the progress view is GONE.
		waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	/** Snapshots until one succeeds (the first frame may still be on its way); returns the new file. */
	private static File snapshot(Activity a, int button, String name) throws Exception {
		File dir = new File(ProjectApplication.PATH_IMAGE);
		// Rounded down to the whole second, for example 12345678 ms becomes 12345000, because some
		// file systems keep modification times in whole seconds. A file written in the same second
		// still passes the check below.
		long since = System.currentTimeMillis() / 1000 * 1000;
		waitFor(() -> {
			// The button is tapped again on every poll until the latest toast is the success
			// message.
			a.findViewById(button).performClick();
			return "抓图成功，已保存至本地图片".equals(ShadowToast.getTextOfLatestToast());
		});
		// Matches the camera name followed by an underscore, 14 digits and .jpg.
		File[] files = dir.listFiles((d, n) -> n.matches(name + "_\\d{14}\\.jpg"));
		for (File f : files) {
			if (f.lastModified() >= since && f.length() > 0) {
				return f;
			}
		}
		throw new AssertionError("no snapshot of " + name);
	}

	/** A touch at x, ms after its gesture began. */
	private static void touch(View v, int action, float x, int ms) {
		long t = SystemClock.uptimeMillis();
		// Down time is t and event time is t + ms at (x, 100), so a gesture's moves are spaced in
		// time for the fling velocity.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, action, x, 100, 0));
	}

	@Test
	public void onlineCameraPlaysWithItsRateAndClosingStopsTheRotationSensor() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// An accelerometer is added so the live screen has a sensor to register on. The test
		// expects one listener while playing and none after destroy.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent intent = openCamera(false);
		assertEquals(MonitorRealTimeActivity.class.getName(), intent.getComponent().getClassName());
		MonitorRealTimeActivity live = open(MonitorRealTimeActivity.class, intent).get();
		waitPlaying(live);
		TextView rate = (TextView) live.findViewById(R.id.real_time_area_length_tv);
		// A positive whole number followed by KB/s, such as 12KB/s, matches; 0KB/s does not.
		waitFor(() -> rate.getText().toString().matches("[1-9]\\d*KB/s"));
		assertEquals(1, shadowOf(sensors).getListeners().size());
		player.destroy();
		// Cleared so that the @After hook skips this controller.
		player = null;
		assertEquals(0, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void startingAStreamAgainEndsTheOldOne() throws Exception {
		Replies replies = sdkLogin("demo", "123456");
		CmdDispose.getInstance().getCameraList("g1");
		// The wait lasts until the camera list reply has filled replies.cameras.
		waitFor(() -> replies.cameras != null);
		NodeInfo node = (NodeInfo) replies.cameras.get(0);
		VideoDispose dispose = new VideoDispose();
		dispose.setVideoHandleListener(new VideoHandleListener() {
			public void videoDataCallback(byte[] data, int length, long time, int width, int height, long rate) { }
			public void onPlayRet(int ret, String error) { }
		}, null);
		// mVideoDecode is private, so it is read by reflection to hold on to the first decode
		// thread.
		Field decode = VideoDispose.class.getDeclaredField("mVideoDecode");
		decode.setAccessible(true);
		dispose.startPlay(node.getsMediaIP(), node.getnMediaPort(), node.getsNodeId(), false);
		Thread first = (Thread) decode.get(dispose);
		dispose.startPlay(node.getsMediaIP(), node.getnMediaPort(), node.getsNodeId(), false);
		// A second startPlay on the same dispose must stop the first thread.
		waitFor(() -> !first.isAlive());
		dispose.stopPlay();
	}

	/** A full queue is emptied, and so is its count of key frames; clear() empties both too. */
	@Test
	public void keyFrameCountFollowsTheQueue() {
		DataQueue queue = new DataQueue(2);
		for (int i = 0; i < 3; i++) {
			VideoData frame = new VideoData();
			frame.setbKey(true);
			// Capacity is 2, so the third insert finds the queue full. Per the method comment, the
			// queue is emptied before that frame goes in, which leaves a size and key count of 1.
			queue.insertDataPacket(frame, 0);
		}
		assertEquals(1, queue.getSize());
		assertEquals(1, queue.getKeyframeTotal());
		queue.clear();
		assertEquals(0, queue.getKeyframeTotal());
	}

	@Test
	public void snapshotSavesTheFrameOnlyWhilePlaying() throws Exception {
		ActivityController<MonitorRealTimeActivity> c = open(MonitorRealTimeActivity.class, openCamera(false));
		waitPlaying(c.get());
		snapshot(c.get(), R.id.real_time_screen_shot_rl, "大门");
		// After pause, a snapshot is refused with the toast saying the video is not playing.
		c.pause();
		c.get().findViewById(R.id.real_time_screen_shot_rl).performClick();
		assertEquals("视频未播放，不能抓图", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ptzPadAndZoomSendTheirCodesAndReleaseStops() throws Exception {
		MonitorRealTimeActivity live = open(MonitorRealTimeActivity.class, openCamera(false)).get();
		waitPlaying(live);
		live.findViewById(R.id.bottom_popwindow_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each step pairs a button with the code the server must see while that button is held.
		// Releasing the button must then record 15.
		int[][] steps = {{R.id.bottom_angle_but1, 11}, {R.id.bottom_setting_zoom_plus_img, 9}};
		for (int[] step : steps) {
			if (step[0] == R.id.bottom_setting_zoom_plus_img) {
				// The zoom step first switches bottom_setting_cb2, then presses the zoom button.
				dialog.findViewById(R.id.bottom_setting_cb2).performClick();
			}
			touch(dialog.findViewById(step[0]), MotionEvent.ACTION_DOWN, 0, 0);
			waitFor(() -> Integer.valueOf(step[1]).equals(server.lastPtz("SZ0001")));
			touch(dialog.findViewById(step[0]), MotionEvent.ACTION_UP, 0, 0);
			waitFor(() -> Integer.valueOf(15).equals(server.lastPtz("SZ0001")));
		}
	}

	@Test
	public void flingPlaysTheNextOnlineCameraAndFullScreenTurnsLandscape() throws Exception {
		ActivityController<MonitorRealTimeActivity> c = open(MonitorRealTimeActivity.class, openCamera(false));
		MonitorRealTimeActivity live = c.get();
		View video = live.findViewById(R.id.real_time_voide_img);
		String[] expected = {"仓库", "大门"}; // 后院 is offline: skipped, and the list wraps
		for (String name : expected) {
			waitPlaying(live);
			touch(video, MotionEvent.ACTION_DOWN, 100, 0);
			touch(video, MotionEvent.ACTION_MOVE, 300, 20);
			// A rightward swipe from x 100 to 400 over 40 ms. The next snapshot's file name shows
			// which camera is now playing.
			touch(video, MotionEvent.ACTION_UP, 400, 40);
			snapshot(live, R.id.real_time_screen_shot_rl, name);
		}
		live.findViewById(R.id.video_full_screen_but).performClick();
		// Robolectric does not rotate when an orientation is requested, so a landscape
		// configuration is then fed in by hand.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		Configuration land = new Configuration(live.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		assertEquals(View.GONE, live.findViewById(R.id.real_time_title).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.topbar).getVisibility());
	}

	@Test
	public void recordTimerShowsMinutesAndSeconds() throws Exception {
		MonitorRealTimeActivity live = open(MonitorRealTimeActivity.class, openCamera(false)).get();
		live.findViewById(R.id.real_time_voide_transcribe_but).performClick();
		assertEquals(View.VISIBLE, live.findViewById(R.id.start_transcribe_rl).getVisibility());
		Field f = MonitorRealTimeActivity.class.getDeclaredField("timerHandler");
		f.setAccessible(true);
		// timerHandler is private and is read by reflection so that ticks can be sent without
		// waiting real seconds.
		Handler ticks = (Handler) f.get(live);
		for (int i = 0; i < 61; i++) {
			ticks.sendEmptyMessage(1); // what the 1 s record timer sends
		}
		// The 61 queued messages run on the main looper only when it idles. 61 seconds shows as
		// 01:01.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已录制 01:01", ((TextView) live.findViewById(R.id.start_transcribe_tv)).getText().toString());
	}

	@Test
	public void fullScreenPlayerPlaysAndSnapshots() throws Exception {
		Replies replies = sdkLogin("demo", "123456");
		CmdDispose.getInstance().getCameraList("g1");
		waitFor(() -> replies.cameras != null);
		// The full-screen player gets its camera from the "node" extra, so the monitor tree is not
		// needed.
		Intent intent = new Intent().putExtra("node", (NodeInfo) replies.cameras.get(0));
		MonitorVoideAcrossActivity across = open(MonitorVoideAcrossActivity.class, intent).get();
		waitPlaying(across);
		snapshot(across, R.id.real_time_screen_shot_rl, "大门");
	}
}
