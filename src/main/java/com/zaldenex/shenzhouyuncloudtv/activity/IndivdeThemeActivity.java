/*
 * Shows a fixed theme layout titled 个性主题 whose back button finishes the activity; it holds no
 * state.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;

/**
 * 
* @ClassName: IndivdeThemeActivity 
* 个性主题
 */
public class IndivdeThemeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indivde_theme_layout);
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		// Only the title text and the left button are bound; the other title views keep whatever
		// the layout gives them.
		title_left_img = (ImageView) findViewById(R.id.title_left_but1);
		
		title_content_tv.setText("个性主题");
		title_left_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			this.finish();
			break;

		default:
			break;
		}
	}
	
}
