package com.zaldenex.shenzhouyuncloudtv.linstener;

import android.widget.ImageView;

/**
 * 图片点击
 */
public interface InfoImageClickListener {
	
	void imageClick(ImageView iv);
	
	void imageClick(ImageView iv, int position);
}
