package com.zaldenex.shenzhouyuncloudtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;

/**
 * 地图: the cameras' map page. There is no map SDK, so the page shows a placeholder under the title.
 */
public class MonitorListMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_list_map_layout);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but1);
		title_content_tv.setText("地图");
		title_left_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			Util.closeActivityL2R(this);
			break;
		default:
			break;
		}
	}
}
