/*
 * Binds a list of PushMsg records to message rows. Each row shows the message title, time and
 * content text. The more button of each row is handed, with its position, to the
 * MessageMoreClickListener, which handles the button. Row views are recycled through a ViewHolder
 * kept in the view's tag. The list is the caller's own object, held by reference.
 */
package com.zaldenex.shenzhouyuncloudtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.linstener.MessageMoreClickListener;

import d.c.PushMsg;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	
	private Context context;
	private MessageMoreClickListener morelistener;
	/**
	 * The caller's list, used directly; getCount and getView read it on every call.
	 */
	private List<PushMsg> mPushMsgList;
	
	public MessageListAdapter(Context context, MessageMoreClickListener morelistener, List<PushMsg> mPushMsgList){
		this.context = context;
		this.morelistener = morelistener;
		this.mPushMsgList = mPushMsgList;
	}

	@Override
	public int getCount() {
		return mPushMsgList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates and caches child views only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if(contentview==null){
			viewHolder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.message_list_item_layout, null);
			viewHolder.typeImageView=(ImageView) contentview.findViewById(R.id.message_type_img);
			viewHolder.titleTextView=(TextView) contentview.findViewById(R.id.message_title_tv);
			viewHolder.contentTextView=(TextView) contentview.findViewById(R.id.message_content_tv);
			viewHolder.timeTextView=(TextView) contentview.findViewById(R.id.message_time_tv);
			viewHolder.moreButton=(Button) contentview.findViewById(R.id.message_more_but);
			contentview.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentview.getTag();
		}
		
		PushMsg mPushMsg = mPushMsgList.get(position);

		viewHolder.titleTextView.setText(mPushMsg.getTitle());
		viewHolder.timeTextView.setText(mPushMsg.getTime());
		viewHolder.contentTextView.setText(mPushMsg.getContent());

		// Called on every bind, so a recycled button is handed over again with the position of the
		// message it now shows.
		morelistener.onMessageMoreClick(viewHolder.moreButton, position);
		return contentview;
	}

	final class ViewHolder {
		ImageView typeImageView;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
		Button moreButton;
	}

}
