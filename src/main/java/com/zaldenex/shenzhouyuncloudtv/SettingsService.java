/*
 * Reads and writes Settings in the private SharedPreferences file named by Settings.NAME, one
 * boolean per flag. getSettings always returns an object, and a missing key or a thrown exception
 * leaves that flag false; saveSettings writes all three keys with a synchronous commit.
 */
package com.zaldenex.shenzhouyuncloudtv;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsService {

	public Settings getSettings(Context context) {
		Settings settings = new Settings();

		try {
			SharedPreferences sp = context.getSharedPreferences(Settings.NAME, Context.MODE_PRIVATE);
			settings.setOpenPlatformMsg(sp.getBoolean(Settings.MSG_PLATFORM, false));
			settings.setOpenSystemMsg(sp.getBoolean(Settings.MSG_SYSTEM, false));
			settings.setOpenAlarmMsg(sp.getBoolean(Settings.MSG_ALARM, false));
		} catch (Exception e) {

		}

		// If an exception occurs partway through, flags read before it keep their loaded values
		// and the rest stay false.
		return settings; 
	}

	public void saveSettings(Context context, Settings settings) {
		try {
			SharedPreferences sp = context.getSharedPreferences(Settings.NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(Settings.MSG_PLATFORM, settings.isOpenPlatformMsg());
			editor.putBoolean(Settings.MSG_SYSTEM, settings.isOpenSystemMsg());
			editor.putBoolean(Settings.MSG_ALARM, settings.isOpenAlarmMsg());
			editor.commit();
		} catch (Exception e) {

		}
	}

}
