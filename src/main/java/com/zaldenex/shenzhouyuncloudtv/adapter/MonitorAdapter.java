/*
 * Shows a flat list of NodeInfo as a tree of monitoring nodes. A node with children is drawn as a
 * group row: its name is orange when alive and grey with an offline suffix otherwise, and an open
 * or closed icon reflects getbExpanded. A node without children is drawn as a camera row with a
 * live-view area and a history area. Tapping live view checks first whether the service has
 * expired, then whether the camera is online, and only then opens MonitorRealTimeActivity. History
 * always opens HistoryVoideActivity. Both pass the node as the "node" extra. The expanded flag is
 * only read here; the list's order and contents come from the caller.
 */
package com.zaldenex.shenzhouyuncloudtv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.activity.HistoryVoideActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MonitorRealTimeActivity;
import com.valvovio.sdk.NodeInfo;

import java.util.List;

public class MonitorAdapter extends BaseAdapter {
	
	private Context context;
	private List<NodeInfo> mNodeInfos;
	
	public MonitorAdapter(Context context, List<NodeInfo> mNodeInfos) {
		this.context = context;
		this.mNodeInfos = mNodeInfos;
	}

	@Override
	public int getCount() {
		return mNodeInfos.size();
	}

	/**
	 * Returns NodeInfo instead of Object, so callers get a node without casting.
	 */
	@Override
	public NodeInfo getItem(int position) {
		return mNodeInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		ViewHolder nodeViewHolder = null;
		CameraViewHolder cameraViewHolder = null;
		// Declared final so the click listeners below can capture this row's node.
		final NodeInfo nodeInfo = mNodeInfos.get(position);
		// A fresh layout is inflated on every call, chosen by whether the node has children. This
		// means a recycled view of the other row type is never paired with the wrong holder.
		if(nodeInfo.getbHasChild()){
			nodeViewHolder = new ViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.item_sigle_node, null);
			nodeViewHolder.name_tv = (TextView) contentview.findViewById(R.id.monitor_location_name_tv);
			nodeViewHolder.sign_img = (ImageView)contentview.findViewById(R.id.monitor_list_open_img);
			contentview.setTag(nodeViewHolder);
		}else{
			cameraViewHolder = new CameraViewHolder();
			contentview = LayoutInflater.from(context).inflate(R.layout.item_camera, null);
			cameraViewHolder.title = (TextView)contentview.findViewById(R.id.monitor_expand1_area_name_tv);
			cameraViewHolder.playRetime = (RelativeLayout)contentview.findViewById(R.id.monitor_detail_voide_rl1);
			cameraViewHolder.playHistory= (RelativeLayout)contentview.findViewById(R.id.monitor_detail_voide_rl2);
			cameraViewHolder.ivRetime = (ImageView)contentview.findViewById(R.id.iv_retime);
			cameraViewHolder.ivHistory = (ImageView)contentview.findViewById(R.id.iv_history);
			// The history area stays clickable while its icon is put in the disabled state.
			cameraViewHolder.playHistory.setEnabled(true);
			cameraViewHolder.ivHistory.setEnabled(false);
			// Adds 5 pixels of padding above and below each camera row.
			contentview.setPadding(0,5,0,5);
			contentview.setTag(cameraViewHolder);
		}
		// Repeats the same test, so only the holder created above is used; the other one is null.
		if(nodeInfo.getbHasChild()){
			if(nodeInfo.getbIsAlive()){
				nodeViewHolder.name_tv.setText(nodeInfo.getsNodeName());
				nodeViewHolder.name_tv.setTextColor(context.getResources().getColor(R.color.orange));
			}else{
				nodeViewHolder.name_tv.setText(nodeInfo.getsNodeName()+"（离线）");
				nodeViewHolder.name_tv.setTextColor(context.getResources().getColor(R.color.grey));
			}
			
			if(nodeInfo.getbExpanded()){
				nodeViewHolder.sign_img.setImageResource(R.drawable.ico_open);
			}else{
				nodeViewHolder.sign_img.setImageResource(R.drawable.ico_closed);
			}
		}else{
			if(nodeInfo.getbIsAlive()){
				cameraViewHolder.title.setText(nodeInfo.getsNodeName());
				cameraViewHolder.ivRetime.setImageResource(R.drawable.btn_video_normal);
			}else{
				cameraViewHolder.title.setText(nodeInfo.getsNodeName()+" (离线)");
				cameraViewHolder.ivRetime.setImageResource(R.drawable.btn_video_unable);
			}
			
			cameraViewHolder.playRetime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The expiry check comes first, so an expired camera shows the expiry toast
					// even when it is offline. Only a camera that is unexpired and alive starts
					// live playback.
					if(nodeInfo.getbExpired()){
						Toast.makeText(context, "服务到期，请充值!", Toast.LENGTH_SHORT).show();
					}else{
						if(!nodeInfo.getbIsAlive()){
							Toast.makeText(context, "摄像头不在线", Toast.LENGTH_SHORT).show();
						}else{
							gotoPlayActivity(nodeInfo, false);
						}
					}
				}
			});
			
			cameraViewHolder.playHistory.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// History playback opens without the expiry or online checks used for live
					// view.
					gotoPlayActivity(nodeInfo, true);
				}
			});
		}
		return contentview;
	}
	
	/**
	 * 跳到播放页面
	 * @param nodeinfo
	 * @param isHistory
	 */
	private void gotoPlayActivity(NodeInfo nodeinfo, boolean isHistory) {
		Intent intent = new Intent();
		// The node travels in the intent as the "node" extra, so NodeInfo must be a type that
		// putExtra accepts.
		intent.putExtra("node", nodeinfo);
		if(isHistory){
			intent.setClass(context, HistoryVoideActivity.class);
		}else{
			intent.setClass(context, MonitorRealTimeActivity.class);
		}
		// No new-task flag is added, so the context must be an Activity to start another activity.
		context.startActivity(intent);
	}
	
	class ViewHolder{
		ImageView sign_img;
		TextView name_tv;
	}
	class CameraViewHolder{
		TextView title;
		RelativeLayout playRetime; 
		RelativeLayout playHistory; 
		ImageView ivRetime; 
		ImageView ivHistory; 
	}

}
