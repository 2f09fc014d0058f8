/*
 * Screen showing the app version: initView binds the title-bar views inherited from BaseActivity,
 * hides the right-side controls and fills the version text from Util.getVersion with a "V" prefix.
 * Only the left title button gets a listener, and onClick closes the screen for it while passing
 * every click on to BaseActivity.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;

public class AboutUsActivity extends BaseActivity {
	
	
	private TextView tvVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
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
		tvVersion = (TextView) findViewById(R.id.version);
		title_content_tv.setText("关于我们");
		title_left_sign_img.setBackgroundResource(R.drawable.title_back_img);
		title_right_sign_img.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		// For example, a version string of 1.2 is shown as V1.2.
		tvVersion.setText("V" + Util.getVersion(AboutUsActivity.this));
		
		//监听事件
		title_left_img.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;

		default:
			break;
		}
	}

}
