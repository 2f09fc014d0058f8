package com.zaldenex.shenzhouyuncloudtv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Video grid. It is built but never attached, and nothing fills it, so it stays empty.
 */
public class MineVoideGridViewAdapter extends BaseAdapter {
	
	Context context;
	
	public MineVoideGridViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		return contentview;
	}
}
