/*
 * Covers the settings screen, reached after logging in as demo through the title button on the
 * mine tab. It checks the message switches as SettingsService stores them, the about, theme,
 * feedback and password pages, and exit. open is the shared step: tap a row, check which activity
 * the started intent names, then build that activity. The password test changes the demo password
 * on the server and then changes it back, because the other tests log in with 123456.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.valvovio.sdk.CmdDispose;
import com.zaldenex.shenzhouyuncloudtv.activity.AboutUsActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.FeedBackActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.FixPasswordActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.IndivdeThemeActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.LoginActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.SettingActivity;
import com.zaldenex.shenzhouyuncloudtv.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import d.c.GlobalValues;

/** The settings page, its switches and the pages it opens, and exit. */
public class SettingsTest extends AppTestBase {

	@Test
	public void switchesAreKeptPagesOpenAndExitLogsOut() throws Exception {
		SettingActivity settings = openSettings(login("demo", "123456"));
		settings.findViewById(R.id.switch_platform).performClick();
		settings.findViewById(R.id.switch_alarm).performClick();
		// The switches are read back through a new SettingsService rather than from the screen, so
		// this shows what was stored.
		Settings saved = new SettingsService().getSettings(settings);
		assertTrue(saved.isOpenPlatformMsg() && saved.isOpenAlarmMsg());
		assertFalse(saved.isOpenSystemMsg());
		// the next open starts from the kept state: a tap turns the platform switch off again
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.switch_platform).performClick();
		assertFalse(new SettingsService().getSettings(settings).isOpenPlatformMsg());

		AboutUsActivity about = open(settings, R.id.about_us_rl, AboutUsActivity.class);
		assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		open(settings, R.id.indivd_theme_rl, IndivdeThemeActivity.class);

		settings.findViewById(R.id.exit_but).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals("", GlobalValues.getInstance().getUserName());
		assertEquals("", GlobalValues.getInstance().getPassword());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		FeedBackActivity feedback = open(openSettings(login("demo", "123456")), R.id.feed_back_rl, FeedBackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.feedback_et);
		// Two spaces are refused like an empty field.
		content.setText("  ");
		feedback.findViewById(R.id.feed_back_submit_but).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the text unique, so contains cannot match feedback that an earlier run
		// left on the server.
		content.setText("画面很清晰 " + System.nanoTime());
		feedback.findViewById(R.id.feed_back_submit_but).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.feedbacks().contains(content.getText().toString()));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheNewPasswordLogsIn() throws Exception {
		MainActivity main = login("demo", "123456");
		FixPasswordActivity fix = open(openSettings(main), R.id.fix_password_rl, FixPasswordActivity.class);
		// Each case has exactly one problem, in this order: empty old, empty new, empty confirm,
		// wrong old password, then new passwords that differ.
		assertEquals("请输入老密码", submit(fix, "", "abcdef", "abcdef"));
		assertEquals("请输入新密码", submit(fix, "123456", "", "abcdef"));
		assertEquals("请输入确认密码", submit(fix, "123456", "abcdef", ""));
		assertEquals("输入的老密码不正确", submit(fix, "654321", "abcdef", "abcdef"));
		assertEquals("两次输入的新密码不一致", submit(fix, "123456", "abcdef", "abcdeg"));
		changePassword(main, "123456", "abcdef");
		// The session is ended before logging in again with the new password.
		CmdDispose.getInstance().userLogout();
		// back to the old one, so the other tests still log in
		changePassword(login("demo", "abcdef"), "abcdef", "123456");
		// GlobalValues holds the password from the last login, which must be the old one again.
		assertEquals("123456", GlobalValues.getInstance().getPassword());
	}

	private static void changePassword(MainActivity main, String old, String now) throws Exception {
		FixPasswordActivity fix = open(openSettings(main), R.id.fix_password_rl, FixPasswordActivity.class);
		// Clearing the toasts stops the wait from passing on a success toast from an earlier
		// change, such as the first changePassword call in the password test.
		ShadowToast.reset();
		submit(fix, old, now, now);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(fix.isFinishing());
	}

	/** Fills the three fields, submits and returns the toast. */
	private static String submit(FixPasswordActivity fix, String old, String now, String again) {
		((EditText) fix.findViewById(R.id.old_passd_et)).setText(old);
		((EditText) fix.findViewById(R.id.new_passd_et)).setText(now);
		((EditText) fix.findViewById(R.id.sure_new_passd_et)).setText(again);
		fix.findViewById(R.id.fix_passd_submit_but).performClick();
		// The toast is read right after the click, so this only works for messages shown during
		// the click itself. changePassword waits for the success toast instead.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The mine tab's title button opens the settings. */
	private static SettingActivity openSettings(MainActivity main) throws Exception {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		// The fragment appears some time after the tab switch, so the wait checks both its static
		// INSTANCE and its view.
		waitFor(() -> MineFragment.INSTANCE != null && MineFragment.INSTANCE.getView() != null);
		MineFragment.INSTANCE.getView().findViewById(R.id.title_right_but).performClick();
		// Row 0 means no tap: the title button has already started the settings screen.
		return open(main, 0, SettingActivity.class);
	}

	/** Taps the row (if any), checks the screen it starts and builds it. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception {
		// Android never gives 0 as a resource id, so 0 can safely mark "nothing to tap".
		if (row != 0) {
			from.findViewById(row).performClick();
		}
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
