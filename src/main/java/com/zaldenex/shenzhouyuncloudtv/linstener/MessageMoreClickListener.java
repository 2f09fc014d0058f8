package com.zaldenex.shenzhouyuncloudtv.linstener;

import android.widget.Button;

/**
 * 消息列表每行"更多"按钮的回调，由MessageListAdapter在每次绑定时调用
 */
public interface MessageMoreClickListener {
	void onMessageMoreClick(Button button, int position);
}
