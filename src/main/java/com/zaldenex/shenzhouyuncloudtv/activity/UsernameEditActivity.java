/*
 * Lets the user change their nickname. The current name arrives in the "name" intent extra and is
 * placed in the text field. Tapping the right title view sends the typed name with the current
 * user's username through the CmdDispose singleton and shows a blocking progress dialog. The reply
 * reaches handleResult, which can run on any thread and posts its work to the UI thread. On
 * success the activity returns the new name as "nickname" with RESULT_OK and finishes; the static
 * INSTANCE gives other code a reference to the activity.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.valvovio.sdk.CmdDispose;

import d.c.ConstValue;
import d.c.GlobalValues;

public class UsernameEditActivity extends BaseActivity {
	
	/**
	 * Set in onCreate to the most recently created instance; nothing in this class clears it.
	 */
	public static UsernameEditActivity INSTANCE;
	
	private TextView left_tv, content_tv, right_tv;
	private EditText nickname_et;
	
	/**
	 * Holds the name passed in at creation and is then overwritten with the submitted text, which
	 * handleResult returns to the caller.
	 */
	private String nickname;
	
	/**
	 * Created only when a save is sent, so it can still be null when handleResult runs.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		setContentView(R.layout.username_edit_layout);
		
		// Null when the extra is absent, in which case initView leaves the field empty.
		nickname = getIntent().getStringExtra("name");
		
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		left_tv = (TextView) findViewById(R.id.title_left_tv);
		content_tv = (TextView) findViewById(R.id.title_content_tv);
		right_tv = (TextView) findViewById(R.id.title_rgiht_tv);
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		
		left_tv.setOnClickListener(this);
		right_tv.setOnClickListener(this);
		
		if(!TextUtils.isEmpty(nickname)){
			nickname_et.setText(nickname);
			// Puts the cursor after the prefilled text, e.g. at index 4 for a four-character name.
			nickname_et.setSelection(nickname.length());
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_tv:
			Util.closeActivityL2R(this);
			break;
		case R.id.title_rgiht_tv:
			nickname = nickname_et.getText().toString();
			// Empty input only shows a toast and sends nothing, so no dialog is left open.
			if(Util.isNullOfString(nickname)){
				Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
			}else{
				// The final false makes the dialog non-cancelable, so the user must wait for
				// handleResult to dismiss it.
				dialog = ProgressDialog.show(this, "", "正在修改昵称", true, false);
				
				// The application's listener is set on the shared singleton just before the
				// request so the reply is routed there.
				CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance().getCmdHandleListener());
				// The third argument is passed as an empty string.
				CmdDispose.getInstance().setUserNickAndHead(GlobalValues.getInstance().getUser().getUsername(),nickname,"");
			}
			break;
		default:
			break;
		}
	}
	
	public void handleResult(final Result result) {
		// The dialog, toasts, setResult and finish all touch the UI, so the work is posted to the
		// main thread whatever thread calls this method.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A null result or one with another `what` value is ignored, and any open dialog
				// stays up.
				if(result!=null&&result.what==ConstValue.SET_NICK_HEAD){
					if(null!=dialog&&dialog.isShowing()){
						dialog.dismiss();
					}
					// Only status 1 counts as success; any other value keeps the screen open with
					// the typed text so the user can retry.
					if(result.status==1){
						Intent intent = new Intent();
						intent.putExtra("nickname", nickname);
						setResult(Activity.RESULT_OK, intent);
						Toast.makeText(UsernameEditActivity.this, "昵称修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(UsernameEditActivity.this, "昵称修改失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

}
