/*
 * Checks that the splash screen, with no login saved, starts the login screen as its next
 * activity.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zaldenex.shenzhouyuncloudtv.activity.LoadingActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void launcherWithNoSavedLoginShowsSplashThenLogin() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = nextStarted(loading);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
