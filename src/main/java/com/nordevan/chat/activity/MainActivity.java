package com.nordevan.chat.activity;

import android.app.Activity;

/**
 * 聊天模块主界面（聊天模块未包含在本应用中）
 */
public class MainActivity extends Activity {
}
