package com.nordevan.chat.activity;

import android.app.Activity;

/**
 * 聊天界面（聊天模块未包含在本应用中）
 */
public class ChatActivity extends Activity {

	public static ChatActivity activityInstance;

	public void refresh() {
	}
}
