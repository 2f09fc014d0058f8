/*
 * Detail screen with four video tiles: rl1 and rl11 open MonitorRealTimeActivity, and rl2 and rl22
 * open HistoryVoideActivity. The title's right button opens MonitorListMapActivity, and the left
 * one closes the screen. Every click first goes through BaseActivity's onClick, then through the
 * switch here.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;

public class MnitorListDetailActivity extends BaseActivity {
	private RelativeLayout monitor_detail_voide_rl1,monitor_detail_voide_rl2,monitor_detail_voide_rl11,monitor_detail_voide_rl22;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_list_detail_activity);
		initView();
	}
	@Override
	protected void initView() {
		// The base setup runs first; the title fields it declares are then looked up from this
		// layout.
		super.initView();
		title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		title_left_img=(ImageView) findViewById(R.id.title_left_but1);
		title_right_sign_img=(ImageView) findViewById(R.id.title_rgiht_img);
		title_right_img=(ImageView) findViewById(R.id.title_right_but);
		// The title is fixed text, not taken from the intent.
		title_content_tv.setText("万达广场");
		// Shows a location icon beside the right title button, which opens the map screen.
		title_right_sign_img.setBackgroundResource(R.drawable.nav_btn_location_bg);
		title_right_sign_img.setVisibility(View.VISIBLE);
		title_right_img.setVisibility(View.VISIBLE);
		title_left_img.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		monitor_detail_voide_rl1=(RelativeLayout) findViewById(R.id.monitor_detail_voide_rl1);
		monitor_detail_voide_rl2=(RelativeLayout) findViewById(R.id.monitor_detail_voide_rl2);
		monitor_detail_voide_rl11=(RelativeLayout) findViewById(R.id.monitor_detail_voide_rl11);
		monitor_detail_voide_rl22=(RelativeLayout) findViewById(R.id.monitor_detail_voide_rl22);		
		monitor_detail_voide_rl1.setOnClickListener(this);
		monitor_detail_voide_rl2.setOnClickListener(this);
		monitor_detail_voide_rl11.setOnClickListener(this);
		monitor_detail_voide_rl22.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base handler sees every click first; ids not listed below fall to the default and do
		// nothing here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.monitor_detail_voide_rl1:
			Util.openActivityR2L(this, MonitorRealTimeActivity.class);
			break;
		case R.id.monitor_detail_voide_rl2:
			Util.openActivityR2L(this, HistoryVoideActivity.class);
			break;
		case R.id.title_right_but:
			Util.openActivityR2L(this, MonitorListMapActivity.class);
			break;
		case R.id.monitor_detail_voide_rl11:
			Util.openActivityR2L(this, MonitorRealTimeActivity.class);
			break;
		case R.id.monitor_detail_voide_rl22:
			Util.openActivityR2L(this, HistoryVoideActivity.class);
			break;
		case R.id.title_left_but1:
			// Closes this screen and returns to whatever opened it.
			finish();
			break;
		default:
			break;
		}
	}
}
