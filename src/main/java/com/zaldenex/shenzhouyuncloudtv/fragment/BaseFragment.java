/*
 * Base for the tab fragments: it holds protected title-bar view fields that subclasses look up in
 * their own layouts, and gives empty initView and onClick hooks for them to override.
 */
package com.zaldenex.shenzhouyuncloudtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseFragment extends Fragment implements View.OnClickListener{
	protected ImageView title_left_img 		= null;		//上一步按钮
	protected ImageView title_right_img 		= null;		//下一步按钮
	protected ImageView title_left_sign_img 	= null;		
	protected ImageView title_right_sign_img 	= null;	
	protected TextView title_content_tv		= null;		//中间内容
	protected TextView title_right_tv			= null;		//右侧按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty here; the subclasses below override it and call it right after inflating their layout.
	 */
	protected void initView() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
