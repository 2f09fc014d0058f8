package com.nordevan.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天消息提醒设置，未保存过时默认开启
 */
public class PreferenceUtils {

	private static final String PREFERENCE_NAME = "chat_settings";
	private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";
	private static final String KEY_MSG_VIBRATE = "setting_msg_vibrate";
	private static final String KEY_MSG_SPEAKER = "setting_msg_speaker";

	private static PreferenceUtils instance;

	private SharedPreferences mSharedPreferences;

	private PreferenceUtils(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtils(context.getApplicationContext());
		}
		return instance;
	}

	public boolean getSettingMsgNotification() {
		return mSharedPreferences.getBoolean(KEY_MSG_NOTIFICATION, true);
	}

	public boolean getSettingMsgSound() {
		return mSharedPreferences.getBoolean(KEY_MSG_SOUND, true);
	}

	public boolean getSettingMsgVibrate() {
		return mSharedPreferences.getBoolean(KEY_MSG_VIBRATE, true);
	}

	public boolean getSettingMsgSpeaker() {
		return mSharedPreferences.getBoolean(KEY_MSG_SPEAKER, true);
	}
}
