package com.zaldenex.shenzhouyuncloudtv.linstener;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 设备分组列表的行回调: the adapter hands over each bound row (row, name, selection mark, position).
 */
public interface DeviceListClickListener {
	void onDeviceItemClick(RelativeLayout relative, TextView textview, ImageView imageView, int position);
}
