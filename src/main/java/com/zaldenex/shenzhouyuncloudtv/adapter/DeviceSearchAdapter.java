/*
 * Binds a list of NodeInfo to device rows for picking one device. Each row shows the node name,
 * and the row whose position equals mSelection is highlighted with an orange name, the chosen icon
 * and a visible check image. All other rows get black text and the list icon. The adapter holds
 * the caller's list by reference, so changes to it appear after the next refresh. It handles no
 * clicks itself: every bind passes the row's views and position to the DeviceListClickListener.
 */
package com.zaldenex.shenzhouyuncloudtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.linstener.DeviceListClickListener;
import com.valvovio.sdk.NodeInfo;

import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
	
	private Context context;
	private DeviceListClickListener clicklistener;
	private List<NodeInfo> mNodeInfos;
	
	/**
	 * Index of the highlighted row, 0 by default. Callers change it and refresh the list, and a
	 * value outside 0 to count-1 highlights no row.
	 */
	public int mSelection = 0;
	
	public DeviceSearchAdapter(Context context, DeviceListClickListener clicklistener, List<NodeInfo> mNodeInfos) {
		this.context = context;
		this.clicklistener = clicklistener;
		this.mNodeInfos = mNodeInfos;
	}

	@Override
	public int getCount() {
		// Reads the caller's list on every call, so its size must not change before a refresh.
		return mNodeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views cached in a ViewHolder only when there is no
		// recycled view. Otherwise the holder is taken from the view's tag.
		if(contentview==null){
			viewHolder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.device_serach_list_item_layout, null);
			viewHolder.item_rl = (RelativeLayout) contentview.findViewById(R.id.device_item_rl);
			viewHolder.sing_img = (ImageView) contentview.findViewById(R.id.device_sing_img);
			viewHolder.select_img = (ImageView) contentview.findViewById(R.id.device_select_img);
			viewHolder.name_tv = (TextView) contentview.findViewById(R.id.device_list_item_name_et);
			contentview.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentview.getTag();
		}
		
		NodeInfo nodeInfo = mNodeInfos.get(position);
		viewHolder.name_tv.setText(nodeInfo.getsNodeName());
		// Both branches set the check visibility, text color and icon, because a recycled row may
		// still show the other state.
		if(mSelection==position){
			viewHolder.select_img.setVisibility(View.VISIBLE);
			viewHolder.name_tv.setTextColor(context.getResources().getColor(R.color.orange));
			viewHolder.sing_img.setBackgroundResource(R.drawable.ico_monitor_choosed);
		}else{
			viewHolder.select_img.setVisibility(View.GONE);
			viewHolder.name_tv.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.sing_img.setBackgroundResource(R.drawable.ico_monitor_list);
		}
		// Runs on every bind, including recycled rows, so the listener always receives this row's
		// views paired with its current position.
		clicklistener.onDeviceItemClick(viewHolder.item_rl,viewHolder.name_tv,viewHolder.select_img,position);
		
		return contentview;
	}
	
	class ViewHolder{
		RelativeLayout item_rl;
		ImageView sing_img;
		ImageView select_img;
		TextView name_tv;
	}

}
