/*
 * Shows the messages held by PushMsgManager in a list, and lets the user either clear them all or
 * open one in MessageDetailActivity. onCreate fetches the manager's list once, and initView hands
 * that same reference to the adapter. After that, updateViews only switches between the list and
 * the prompt text, depending on whether that reference is empty. One confirm dialog serves both
 * bottom buttons: mIsDelMsg, set just before the dialog opens, decides what its sure button does
 * in onClick.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.adapter.MessageListAdapter;
import com.zaldenex.shenzhouyuncloudtv.linstener.MessageMoreClickListener;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;
import com.nordevan.PushMsgManager;

import d.c.PushMsg;

import java.util.List;

public class MessageEditActivity extends BaseActivity implements XListView.IXListViewListener ,MessageMoreClickListener,AdapterView.OnItemClickListener {
	private ListView mListView;
	private RelativeLayout bottom_rl;
	private RelativeLayout delect_rl,select_rl;
	/**
	 * The reference returned by PushMsgManager in onCreate, shared with the adapter and never
	 * reassigned, so rows and emptiness only change when this same list changes.
	 */
	private List<PushMsg> mPushMsgList;
	private MessageListAdapter mMessageAdapter;
	private View popViewForDelect;
	/**
	 * A new dialog is built on each showDialogForDelect call; the cancel and sure branches of
	 * onClick dismiss whichever dialog was built last.
	 */
	private Dialog dialogForDelect;
	private TextView dialog_cancle_tv,dialog_sure_tv,dialog_content_tv,tvPrompt;
	private int screen_width;
	/**
	 * Set by the select_rl or delect_rl click before the dialog opens; only true makes the sure
	 * button clear the messages.
	 */
	private boolean mIsDelMsg = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_news_layout);
		screen_width = ProjectApplication.SCREEN_WIDTH;
		// Must be set before initView, because the adapter and updateViews both read it.
		mPushMsgList = PushMsgManager.getInstance().getPushMsgLists();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows and rechecks emptiness each time the screen returns to the front, for
		// example after coming back from MessageDetailActivity.
		if (mMessageAdapter != null) {
			mMessageAdapter.notifyDataSetChanged();
		}
		updateViews();
	}

	@Override
	protected void initView() {
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_sign_img = (ImageView) findViewById(R.id.title_left_but);
		title_right_tv=(TextView) findViewById(R.id.title_rgiht_tv);
		title_content_tv.setText("消息中心");
		// The right title text stays hidden, but updateViews still enables or disables it.
		title_right_tv.setText("取消");		
		title_left_sign_img.setVisibility(View.VISIBLE);	
		title_right_tv.setVisibility(View.GONE);	
		bottom_rl=(RelativeLayout) findViewById(R.id.message_bottom_rl);	
		select_rl=(RelativeLayout) findViewById(R.id.select_rl);
		delect_rl=(RelativeLayout) findViewById(R.id.delect_rl);
		tvPrompt=(TextView) findViewById(R.id.prompt);
		// An alpha of 150 out of 255 makes both button backgrounds partly see-through.
		select_rl.getBackground().setAlpha(150);
		delect_rl.getBackground().setAlpha(150);
		android.widget.RelativeLayout.LayoutParams selectlp=(android.widget.RelativeLayout.LayoutParams) select_rl.getLayoutParams();
		// Each bottom button gets half the screen minus 30 px; a 1080 px wide screen gives 510 px
		// each.
		selectlp.width=screen_width/2-30;
		android.widget.RelativeLayout.LayoutParams delectlp=(android.widget.RelativeLayout.LayoutParams) delect_rl.getLayoutParams();
		delectlp.width=screen_width/2-30;
		bottom_rl.setVisibility(View.VISIBLE);
		title_left_sign_img.setOnClickListener(this);	
		title_right_tv.setOnClickListener(this);
		select_rl.setOnClickListener(this);
		delect_rl.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.message_listview);		
		// The activity is also passed as the MessageMoreClickListener, so the adapter can call
		// onMessageMoreClick for each row's button.
		mMessageAdapter = new MessageListAdapter(MessageEditActivity.this,this,mPushMsgList);
		mListView.setAdapter(mMessageAdapter);
		mListView.setOnItemClickListener(this);
		updateViews();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	private void updateViews(){
		if (mPushMsgList.isEmpty()) {
			title_right_tv.setEnabled(false);
			tvPrompt.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			title_right_tv.setEnabled(true);
			tvPrompt.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancel_but:
			dialogForDelect.dismiss();
			break;
		case R.id.sure_but:
			dialogForDelect.dismiss();
			// With mIsDelMsg false (the select_rl path), confirming only closes the dialog.
			if (mIsDelMsg) {
				PushMsgManager.getInstance().clear();
				// Once the manager is cleared, the adapter redraws and updateViews shows the
				// prompt if the held list is now empty.
				mMessageAdapter.notifyDataSetChanged();
				updateViews();
				Toast.makeText(this, "删除消息成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.select_rl:			
			mIsDelMsg = false;
			showDialogForDelect(MessageEditActivity.this, "确实是否全部标记为已读");
			break;
		case R.id.delect_rl:
			mIsDelMsg = true;
			showDialogForDelect(MessageEditActivity.this, "删除后，将无法恢复，确定删除？");
			break;
		case R.id.title_left_but:
			Util.closeActivityL2R(this);
			break;	
		case R.id.title_rgiht_tv:
			Util.closeActivityL2R(this);
			break;	
		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	private void showDialogForDelect(Context context,String content) {
		popViewForDelect = getLayoutInflater().inflate(
				R.layout.sure_dialog_layout, null);
		dialog_cancle_tv = (TextView) popViewForDelect.findViewById(R.id.cancel_but);
		dialog_sure_tv = (TextView) popViewForDelect.findViewById(R.id.sure_but);
		dialog_content_tv=(TextView) popViewForDelect.findViewById(R.id.dialog_content_tv);
		dialog_content_tv.setText(content);
		dialog_cancle_tv.setOnClickListener(this);
		dialog_sure_tv.setOnClickListener(this);
		dialogForDelect=new Dialog(MessageEditActivity.this,R.style.CustomDialog);
		// A tap outside closes the dialog without reaching onClick, so mIsDelMsg keeps its value
		// until the next bottom-button click.
		dialogForDelect.setCanceledOnTouchOutside(true);
		dialogForDelect.setContentView(popViewForDelect);
		popViewForDelect.getBackground().setAlpha(150);
		Window window = dialogForDelect.getWindow();
		window.getAttributes().gravity=Gravity.CENTER;
		dialogForDelect.show();
	}
	
	
	@Override
	public void onMessageMoreClick(Button button,final int postion) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.openActivityR2L(MessageEditActivity.this, MessageDetailActivity.class,"postion",postion);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
		// Item positions are shifted down by one here, unlike onMessageMoreClick: tapping position
		// 1 opens index 0, and position 0 would pass -1.
		Util.openActivityR2L(MessageEditActivity.this, MessageDetailActivity.class,"postion",postion-1);
	}
	
}
