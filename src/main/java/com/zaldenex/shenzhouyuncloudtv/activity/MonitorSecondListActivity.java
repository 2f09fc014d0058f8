/*
 * Lists the NodeInfo entries from the NodeListInfo passed in the "nodeinfo" intent extra, using a
 * pull-to-refresh XListView backed by MonitorAdapter. onCreate copies the entries into the
 * activity's own list once; the refresh and load-more callbacks only stop their indicators and
 * load nothing new. A touch listener records the finger's raw Y and always returns false, so the
 * list still handles its own scrolling and pulling.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.NodeListInfo;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.adapter.MonitorAdapter;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;
import com.valvovio.sdk.NodeInfo;

import java.util.ArrayList;
import java.util.List;

public class MonitorSecondListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener,View.OnTouchListener{
private NodeListInfo nodeListInfo;
/**
 * Starts empty, so the adapter gets a non-null list even when the extra has no entries.
 */
private List<NodeInfo> nodeInfos = new ArrayList<NodeInfo>();
private XListView monitor_listview;
MonitorAdapter monitorAdapter;
	/**
	 * Stays -1 until the first ACTION_DOWN.
	 */
	private float mLastY = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_second_list_layout);
		// The launching intent must carry extras; getExtras() returns null when it has none, and
		// this line would then throw.
		nodeListInfo = (NodeListInfo) getIntent().getExtras().get("nodeinfo");
		// Copies entries only when the extra holds a non-null, non-empty list; otherwise the list
		// stays empty.
		if (nodeListInfo != null && nodeListInfo.getlNodeInfos() != null && nodeListInfo.getlNodeInfos().size() > 0) {
			nodeInfos.addAll(nodeListInfo.getlNodeInfos());
		}
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		title_content_tv=(TextView) findViewById(R.id.title_content_tv);
		title_left_sign_img=(ImageView) findViewById(R.id.title_left_but);
		title_left_img=(ImageView) findViewById(R.id.title_left_but1);
		title_right_sign_img=(ImageView) findViewById(R.id.title_rgiht_img);
		title_right_img=(ImageView) findViewById(R.id.title_right_but);
		title_content_tv.setText("出租屋视频端");
		title_right_sign_img.setBackgroundResource(R.drawable.title_add_pressed);
		title_right_sign_img.setVisibility(View.VISIBLE);
		title_right_img.setVisibility(View.VISIBLE);
		title_left_img.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		monitor_listview=(XListView) findViewById(R.id.monitor_second_listview);
		monitorAdapter = new MonitorAdapter(MonitorSecondListActivity.this, nodeInfos);
		monitor_listview.setAdapter(monitorAdapter);
		monitor_listview.setOnItemClickListener(this);
		monitor_listview.setOnTouchListener(this);
		monitor_listview.setXListViewListener(this);
		// Both pull gestures are turned on, so onRefresh and onLoadMore get called.
		monitor_listview.setPullLoadEnable(true);
		monitor_listview.setPullRefreshEnable(true);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_but:
			// The right title button opens the add-device screen.
			Util.openActivityR2L(this, AddDeviceActivity.class);
			break;
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@Override
	public void onRefresh() {
		// Ends the refresh indicator at once; the list keeps what onCreate copied in.
		monitor_listview.stopRefresh();
	}
	@Override
	public void onLoadMore() {
		// Ends the load-more footer at once without adding rows.
		monitor_listview.stopLoadMore();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getRawY() - mLastY;
			// Each move is measured from the previous event, not from the initial touch.
			mLastY = event.getRawY();
			break;
		}
		// Returning false leaves the event to XListView, so scrolling and pull gestures keep
		// working.
		return false;
	}
}
