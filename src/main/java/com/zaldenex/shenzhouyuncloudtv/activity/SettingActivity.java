/*
 * Shows the system settings page. Three switches mirror and persist the platform, system and alarm
 * message flags of the application's shared Settings object, and rows open the theme, password,
 * feedback and about screens. Each switch change goes through OnChanged, which maps the switch id
 * to key 1–3 for saveSettings; that method updates one flag and saves the whole object. The exit
 * button logs out through CmdDispose, clears GlobalValues and PushMsgManager, opens the login
 * screen and clears the activity stack before finishing.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.Settings;
import com.zaldenex.shenzhouyuncloudtv.SettingsService;
import com.zaldenex.shenzhouyuncloudtv.utils.ActivityManager;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.zaldenex.shenzhouyuncloudtv.view.Switch;
import com.nordevan.PushMsgManager;
import com.valvovio.sdk.CmdDispose;

import d.c.GlobalValues;

/**
 * 设置主页
 * 
 */
public class SettingActivity extends BaseActivity implements Switch.OnChangedListener {
	private RelativeLayout feedbak_rl, about_us_rl, fix_passd_rl;
	private Button exit_but;
	private Switch mSwitchPlatform, mSwitchSystem, mSwitchAlarm;
	/**
	 * The shared settings instance from ProjectApplication. Changes made here go into that object
	 * before it is saved.
	 */
	private Settings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// This must come before initView, which reads the three flags from settings to set the
		// switches.
		settings = ProjectApplication.getInstance().getSettings();
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_sign_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_img = (ImageView) findViewById(R.id.title_left_but1);
		title_right_sign_img = (ImageView) findViewById(R.id.title_rgiht_img);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		mSwitchPlatform = (Switch) findViewById(R.id.switch_platform);
		mSwitchSystem = (Switch) findViewById(R.id.switch_system);
		mSwitchAlarm = (Switch) findViewById(R.id.switch_alarm);
		// 绑定状态
		mSwitchPlatform.setChecked(settings.isOpenPlatformMsg());
		mSwitchSystem.setChecked(settings.isOpenSystemMsg());
		mSwitchAlarm.setChecked(settings.isOpenAlarmMsg());

		title_content_tv.setText("系统设置");

		// The left sign image is reused as a back arrow, while both right-side title images are
		// hidden.
		title_left_sign_img.setBackgroundResource(R.drawable.title_back_img);
		title_right_sign_img.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		title_left_img.setOnClickListener(this);
		fix_passd_rl = (RelativeLayout) findViewById(R.id.fix_password_rl);
		feedbak_rl = (RelativeLayout) findViewById(R.id.feed_back_rl);
		about_us_rl = (RelativeLayout) findViewById(R.id.about_us_rl);
		exit_but = (Button) findViewById(R.id.exit_but);

		fix_passd_rl.setOnClickListener(this);
		feedbak_rl.setOnClickListener(this);
		about_us_rl.setOnClickListener(this);
		findViewById(R.id.indivd_theme_rl).setOnClickListener(this);
		exit_but.setOnClickListener(this);
		// Listeners are attached only after setChecked above, so the initial binding does not
		// arrive in OnChanged as a change.
		mSwitchPlatform.setOnChangedListener(this);
		mSwitchSystem.setOnChangedListener(this);
		mSwitchAlarm.setOnChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.indivd_theme_rl:// 点击主题颜色
			Util.openActivityR2L(this, IndivdeThemeActivity.class);

			break;
		case R.id.fix_password_rl:
			Util.openActivityR2L(this, FixPasswordActivity.class);

			break;
		case R.id.feed_back_rl:
			Util.openActivityR2L(this, FeedBackActivity.class);

			break;
		case R.id.about_us_rl:
			Util.openActivityR2L(this, AboutUsActivity.class);

			break;
		case R.id.exit_but:
			// The server logout comes first, then the local session data and push messages are
			// cleared, and only then does the login screen open.
			CmdDispose.getInstance().userLogout();
			Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
			GlobalValues.getInstance().logout();
			PushMsgManager.getInstance().clear();
			// The login screen is started before the activity stack is cleared and this screen
			// finishes.
			Util.openActivityR2L(this, LoginActivity.class);
			// 移除所有内存栈
			ActivityManager.getInstance().removeAllActivity();
			finish();
			break;
		case R.id.title_left_but1:
			finish();
			break;
		}
	}

	/**
	 * Key 1 is the platform flag, 2 the system flag and 3 the alarm flag. Any other key changes
	 * nothing but still saves the current settings.
	 */
	private void saveSettings(int key, boolean isChecked) {
		SettingsService settingsService = new SettingsService();
		switch (key) {
		case 1:// 平台消息
			settings.setOpenPlatformMsg(isChecked);
			break;
		case 2:// 系统消息
			settings.setOpenSystemMsg(isChecked);
			break;
		case 3:// 警告消息
			settings.setOpenAlarmMsg(isChecked);
			break;
		}
		// The whole Settings object is written on every toggle, not only the flag that changed.
		settingsService.saveSettings(this, settings);
	}

	@Override
	public void OnChanged(Switch wiperSwitch, boolean checkState) {
		// Each switch id maps to its saveSettings key; other ids are ignored.
		switch (wiperSwitch.getId()) {
		case R.id.switch_platform:
			saveSettings(1, checkState);
			break;

		case R.id.switch_system:
			saveSettings(2, checkState);
			break;

		case R.id.switch_alarm:
			saveSettings(3, checkState);
			break;
		}
	}

}
