/*
 * Covers signing in three ways: through LoginActivity with its field checks and server refusals,
 * with the guest button, and automatically from the saved account when LoadingActivity starts. It
 * also drives the SDK alone for reconnects, the heartbeat and SMS codes. Saved credentials live in
 * GlobalValues, so tests seed them there before building LoadingActivity. The reconnect tests sign
 * in with sdkLogin, then have the server drop every connection and watch the SDK recover or pause
 * between attempts.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valvovio.sdk.CmdDispose;
import com.zaldenex.shenzhouyuncloudtv.activity.LoadingActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.LoginActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.management.ManagementFactory;

import a.b.HeartBusiness;
import d.c.GlobalValues;

/** Signing in against the stand-in server and keeping the session. */
public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensMainWithTheUsersNodesAndSavesTheAccount() throws Exception {
		login("demo", "123456");
		// A normal login stores both the username and the password; the guest test below expects
		// the username to stay null.
		assertEquals("demo", GlobalValues.getInstance().getUserName());
		assertEquals("123456", GlobalValues.getInstance().getPassword());
		assertEquals(2, ProjectApplication.getInstance().getNodeInfos().size());
		assertEquals("总部", ProjectApplication.getInstance().getNodeInfos().get(0).getsNodeName());
	}

	@Test
	public void loginChecksTheFieldsAndShowsTheServersRefusal() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText user = (EditText) login.findViewById(R.id.login_name_et);
		EditText password = (EditText) login.findViewById(R.id.login_password_et);
		// With both fields empty the username check fails first and nothing is sent, so the toast
		// is read at once without waitFor.
		login.findViewById(R.id.login_but).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		user.setText("demo");
		login.findViewById(R.id.login_but).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password.setText("wrong");
		// With both fields filled the request reaches the server, so the refusal toast must be
		// waited for.
		login.findViewById(R.id.login_but).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		user.setText("old");
		password.setText("123456");
		login.findViewById(R.id.login_but).performClick();
		waitFor(() -> "账号已过期".equals(ShadowToast.getTextOfLatestToast()));
		// None of the refused attempts may leave LoginActivity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void guestLoginDoesNotSaveTheAccount() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.free_experience_but).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertNull(GlobalValues.getInstance().getUserName());
	}

	@Test
	public void savedAccountLogsInOnStart() throws Exception {
		// Seeded before LoadingActivity is built, because it reads the saved account as it starts.
		GlobalValues.getInstance().saveUserName("demo");
		GlobalValues.getInstance().savePassword("123456");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(loading).getComponent().getClassName());
	}

	@Test
	public void badSavedAccountReturnsToLogin() throws Exception {
		GlobalValues.getInstance().saveUserName("demo");
		GlobalValues.getInstance().savePassword("wrong");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = nextStarted(loading);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The server's refusal toast is shown together with the return to LoginActivity.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void droppedConnectionIsReopenedAndLoggedInAgain() throws Exception {
		final Replies replies = sdkLogin("demo", "123456");
		server.dropConnections();
		// Requests sent while the link is down may get no reply, so each poll sends getCameraList
		// again, 300 ms apart, until a camera list arrives.
		waitFor(() -> {
			CmdDispose.getInstance().getCameraList("g1");
			Thread.sleep(300);
			return replies.cameras != null;
		});
		// Node g1 lists three cameras.
		assertEquals(3, replies.cameras.size());
	}

	@Test
	public void heartbeatListenerHearsTheLoginAfterADroppedLink() throws Exception {
		sdkLogin("demo", "123456");
		final boolean[] relogged = new boolean[1];
		// The flag latches through |=, so a later callback with other values cannot clear it.
		HeartBusiness.getInstance().setListener((nType, nCmdID, nRet, object) -> relogged[0] |= nType == 2 && nRet == 1);
		server.dropConnections();
		waitFor(() -> relogged[0]);
		// Cleared so that the singleton's listener no longer points into this finished test.
		HeartBusiness.getInstance().setListener(null);
	}

	@Test
	public void heartbeatWaitsBetweenFailedReconnects() throws Exception {
		sdkLogin("demo", "123456");
		// Clearing the server info before the drop is what makes the reconnects in this test fail.
		GlobalValues.getInstance().setServerInfo(null);
		server.dropConnections();
		// The first 500 ms lets the heartbeat threads react to the drop; their CPU use over the
		// next second must then stay under 0.3 s (300000000 ns), which a loop retrying with no
		// pause would exceed.
		Thread.sleep(500);
		long cpu = heartCpuNanos();
		Thread.sleep(1000);
		assertTrue(heartCpuNanos() - cpu < 300000000L);
	}

	/** CPU time used so far by the heartbeat threads. */
	private static long heartCpuNanos() {
		long sum = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matched by the class name string; the time of every thread of that class is summed.
			if (t.getClass().getName().equals("a.b.HeartBusiness$HeartThread")) {
				sum += ManagementFactory.getThreadMXBean().getThreadCpuTime(t.getId());
			}
		}
		return sum;
	}

	@Test
	public void smsCodeAndCheckCodeReachTheServer() throws Exception {
		sdkLogin("li", "654321");
		// With null, the request uses another number and only the SMS status is returned; -1 is
		// expected for it.
		assertEquals(-1, smsCode(null));
		assertEquals(1, smsCode("abcdef"));
		// Logging in again with the new password shows that checkCode changed it, and the last
		// call sets the password back to 654321.
		CmdDispose.getInstance().userLogout();
		sdkLogin("li", "abcdef");
		assertEquals(1, smsCode("654321"));
	}

	/** Asks a code for li's phone, then sends it back with the new password; returns the last status. */
	private int smsCode(String newPassword) throws Exception {
		Replies replies = new Replies();
		CmdDispose.getInstance().setCmdHandleListener(replies);
		CmdDispose.getInstance().getSMSCode(newPassword == null ? "13800000009" : "13800000002", 1);
		waitFor(() -> replies.sms != null);
		if (newPassword == null) {
			return replies.sms;
		}
		// The code is the one the server recorded for the number, so checkCode sends back exactly
		// what was issued.
		CmdDispose.getInstance().checkCode(server.smsCode("13800000002"), newPassword, 1);
		waitFor(() -> replies.check != null);
		return replies.check;
	}
}
