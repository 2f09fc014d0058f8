/*
 * Shows the push messages held by PushMsgManager in a pull-to-refresh list. An empty list shows a
 * prompt in its place, and the edit button stays disabled. Pulling to refresh asks CmdDispose for
 * the message list through the application's handler, and notifyData then stops the spinner and
 * redraws. Taps open the detail screen with the message index.
 */
package com.zaldenex.shenzhouyuncloudtv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.activity.MessageDetailActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MessageEditActivity;
import com.zaldenex.shenzhouyuncloudtv.adapter.MessageListAdapter;
import com.zaldenex.shenzhouyuncloudtv.linstener.MessageMoreClickListener;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;
import com.nordevan.PushMsgManager;
import com.valvovio.sdk.CmdDispose;

import d.c.PushMsg;

import java.util.List;

public class NewsFragment extends BaseFragment implements XListView.IXListViewListener,MessageMoreClickListener,AdapterView.OnItemClickListener{
	private View mContentView;
	private XListView mListView;
	/**
	 * Points at the most recently created fragment and is set in onCreate.
	 */
	public static NewsFragment INSTANCE;
	public MessageListAdapter mMessageAdapter;
	private RelativeLayout bottom_rl;
	private TextView tvPrompt;
	private List<PushMsg> mPushMsgList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE=this;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView=inflater.inflate(R.layout.tab_news_layout, null);
		// Fetched before initView because the adapter is built over this same list reference
		// there.
		mPushMsgList=PushMsgManager.getInstance().getPushMsgLists();
		initView();
		return mContentView;
	}
	@Override
	protected void initView() {
		title_content_tv=(TextView) mContentView.findViewById(R.id.title_content_tv);
		title_left_sign_img=(ImageView) mContentView.findViewById(R.id.title_left_but);
		title_right_tv=(TextView) mContentView.findViewById(R.id.title_rgiht_tv);
		tvPrompt=(TextView) mContentView.findViewById(R.id.prompt);
		title_content_tv.setText("消息中心");
		title_right_tv.setText("编辑");
		title_left_sign_img.setVisibility(View.GONE);
		// The edit entry starts hidden and disabled; updateViews enables it once there are
		// messages.
		title_right_tv.setVisibility(View.GONE);
		title_right_tv.setEnabled(false);
		bottom_rl=(RelativeLayout) mContentView.findViewById(R.id.message_bottom_rl);
		mListView=(XListView) mContentView.findViewById(R.id.message_listview);
		mMessageAdapter=new MessageListAdapter(getActivity(), this, mPushMsgList);
		mListView.setAdapter(mMessageAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		bottom_rl.setVisibility(View.GONE);
		title_right_tv.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		// The message list may change while the fragment is hidden, so rows and the empty-state
		// views are refreshed on every resume.
		super.onResume();
		if(mMessageAdapter != null)
		{
			mMessageAdapter.notifyDataSetChanged();
		}
		updateViews();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_rgiht_tv:
			Util.openActivityR2L(getActivity(), MessageEditActivity.class);
			break;

		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		getPushMsgListFormServer();
	}
	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onMessageMoreClick(Button button,final int postion) {
		// The adapter hands over the row's button and its data index, so no header offset is
		// subtracted here.
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.openActivityR2L(getActivity(), MessageDetailActivity.class,"postion",postion);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
		// List positions run one ahead of message indexes because of a leading list row, so 1 is
		// subtracted.
		Util.openActivityR2L(getActivity(), MessageDetailActivity.class,"postion",postion-1);
		
	}
	
	public void updateViews()
	{
		// mPushMsgList must be non-null; an empty list hides the list and shows the prompt, and a
		// non-empty one does the reverse.
		if(mPushMsgList.isEmpty())
		{
			title_right_tv.setEnabled(false);
			tvPrompt.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			
		}else{
			title_right_tv.setEnabled(true);
			tvPrompt.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void getPushMsgListFormServer()
	{
		// The application's handler is set again before the request, so the reply reaches it.
		CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance().getCmdHandleListener());
		CmdDispose.getInstance().getPushIntro(null);
	}

	/**
	 * It ends the pull-to-refresh, redraws rows from the shared list and updates the empty state.
	 */
	public synchronized void notifyData()
	{
		mListView.stopRefresh();
		mMessageAdapter.notifyDataSetChanged();
		updateViews();
	}
}
