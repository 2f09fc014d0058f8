/*
 * Fills a chat-tab list from data built in the constructor: five identical maps with "name",
 * "content" and "time" keys. Each row shows the name and time from its map. Odd positions replace
 * the content with a fixed voice label in orange, and even positions show the content text in the
 * normal chat color. Row views are recycled through a ViewHolder stored in the view's tag. getItem
 * returns the position itself, not the map.
 */
package com.zaldenex.shenzhouyuncloudtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabChatListAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Filled once in the constructor; nothing in this class adds or removes entries later.
	 */
	List<Map<String, String>> monitorlist= new ArrayList<Map<String, String>>();
	
	public TabChatListAdapter(Context context){
		this.context = context;
		// Adds five entries with the same name, content and time, so getCount always returns 5.
		for (int i = 0; i < 5; i++) {
			Map<String, String> ordermap = new HashMap<String, String>();
			ordermap.put("name", "王小明");
			ordermap.put("content", "文件已发送成功");
			ordermap.put("time", "下午  2:30");
			monitorlist.add(ordermap);
		}
	}

	@Override
	public int getCount() {
		return monitorlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, so callers of getItem receive an Integer index, not the
		// row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// from its tag.
		if(contentview==null){
			viewHolder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.tab_chat_list_item, null);
			viewHolder.head_img = (ImageView) contentview.findViewById(R.id.tab_chat_item_head_img);
			viewHolder.name_tv = (TextView) contentview.findViewById(R.id.tab_chat_item_name_tv);
			viewHolder.content_tv = (TextView) contentview.findViewById(R.id.tab_chat_item_content_tv);
			viewHolder.time_tv = (TextView) contentview.findViewById(R.id.tab_chat_item_time_tv);
			contentview.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentview.getTag();
		}
		viewHolder.name_tv.setText(monitorlist.get(position).get("name"));
		// Positions 1 and 3 show the voice label; positions 0, 2 and 4 show the map's content.
		if(position%2!=0){
			viewHolder.content_tv.setText("[语音]");
			viewHolder.content_tv.setTextColor(context.getResources().getColor(R.color.orange));
		}else{
			viewHolder.content_tv.setText(monitorlist.get(position).get("content"));
			// Both branches set the text color, because a recycled row may still carry the orange
			// color from an odd position.
			viewHolder.content_tv.setTextColor(context.getResources().getColor(R.color.tab_chat_content_text));
		}
		viewHolder.time_tv.setText(monitorlist.get(position).get("time"));
		
		return contentview;
	}
	
	class ViewHolder{
		ImageView head_img;
		TextView name_tv;
		TextView content_tv;
		TextView time_tv;
	}

}
