package com.zaldenex.shenzhouyuncloudtv.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.utils.ActivityManager;

/**
 * Base for the screens. It holds the shared title-bar views, which subclasses look up in initView
 * after their own setContentView.
 */
public class BaseActivity extends Activity implements View.OnClickListener{
	protected ImageView title_left_img 		= null;		//上一步按钮
	protected ImageView title_right_img 		= null;		//下一步按钮
	protected ImageView title_left_sign_img 	= null;
	protected ImageView title_right_sign_img 	= null;
	protected TextView title_content_tv		= null;		//中间内容
	protected TextView title_right_tv			= null;		//右侧按钮

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected void initView() {

	}

	@Override
	public void onClick(View v) {

	}
}
