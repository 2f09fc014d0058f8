/*
 * Shared base for the Robolectric tests. The first test to run starts one CloudServer from a JSON
 * data file, and later tests and subclasses reuse it through a static field; master.url is pointed
 * at it before each test. After each test the chat database is closed and the SDK is logged out.
 * Subclasses drive the app through login or sdkLogin, then poll with waitFor, which also runs the
 * main looper so that posted callbacks and UI updates happen.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nordevan.chat.db.DbOpenHelper;
import com.valvovio.sdk.CmdDispose;
import com.zaldenex.shenzhouyuncloudtv.activity.LoginActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import a.b.Result;

import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.CmdHandleListener;
import com.valvovio.sdk.PlaybackInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import standin.CloudServer;

/** Runs each test against the stand-in cloud server, started in-process once, with master.url pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so the one server outlives each test instance; JUnit builds a new instance for every
	 * test method.
	 */
	protected static CloudServer server;

	@Before
	public void pointAtServer() throws Exception {
		// Only the first test starts the server, and every later test reuses the same instance.
		if (server == null) {
			server = CloudServer.start("stubs/server/cloud-data.json");
		}
		// Set at the start of every test, before any activity or SDK call in the test body runs.
		System.setProperty("master.url", server.masterUrl());
	}

	@After
	public void logout() {
		// Closing the database and logging out here keeps the DbOpenHelper and CmdDispose
		// singletons from carrying one test's open database and session into the next.
		DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
		CmdDispose.getInstance().userLogout();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15000 ms of wall-clock time, not looper time, because replies come over
		// real connections to the server.
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before the deadline, so one that already holds returns at once
		// without idling the looper.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Each pass advances the paused main looper by 20 ms so posted handlers run, then
			// sleeps 20 ms so other threads can deliver replies; without the idle, callbacks
			// posted to the main thread would never run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The next activity the given one starts, waiting for it. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		// The assignment inside the lambda keeps the intent, because getNextStartedActivity
		// removes it from Robolectric's queue and a second call would not return it.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Records what CmdDispose hands its listener; a field stays null until its reply comes. */
	protected static class Replies implements CmdHandleListener {
		/**
		 * Volatile so that waitFor's polling on the test thread sees values written by the thread
		 * that calls the listener; null means no reply yet.
		 */
		public volatile Integer login, sms, check;
		public volatile LinkedList cameras;
		public volatile HashMap allCameras;
		/**
		 * Copy-on-write for the same reason, so handleResult can add while a test reads the list.
		 */
		public final List<Result> results = new CopyOnWriteArrayList<Result>();

		public void onLoginRet(int status, LinkedList nodes, String msg) { login = status; }
		public void onGetCameraListRet(int status, LinkedList cameraList, String msg) { cameras = cameraList; }
		public void onGetAllCameraListRet(int status, HashMap cameraMap, String msg) { allCameras = cameraMap; }
		/**
		 * Playback and camera-info replies are not recorded; nothing here waits on them.
		 */
		public void onPlaybackRet(int status, PlaybackInfo playbackInfo, String msg) { }
		public void onCameraInfoRet(int status, CameraInfo cameraInfo, String msg) { }
		public void handleResult(Result rs) { results.add(rs); }
		public void onCheckCode(int status) { check = status; }
		public void onGetSMSCode(int status) { sms = status; }
	}

	/** Logs in through the SDK alone (no screen), with a fresh Replies as its listener. */
	protected static Replies sdkLogin(String user, String password) throws Exception {
		final Replies replies = new Replies();
		// The listener is set before userLogin so the login reply is never handled with no Replies
		// to record it; this replaces any earlier listener.
		CmdDispose.getInstance().setCmdHandleListener(replies);
		CmdDispose.getInstance().userLogin(user, password);
		waitFor(() -> replies.login != null);
		// A login status other than 1 fails the test here.
		assertEquals(1, (int) replies.login);
		return replies;
	}

	/** Logs in on LoginActivity and returns the MainActivity it opens. */
	protected static MainActivity login(String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_et)).setText(user);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_but).performClick();
		// Robolectric only records the intent that LoginActivity starts, so MainActivity is built
		// from that intent here.
		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}
}
