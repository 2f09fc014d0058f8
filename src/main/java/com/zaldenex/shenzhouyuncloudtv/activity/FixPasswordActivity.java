/*
 * Lets a logged-in user change the password. onClick checks the three fields against each other
 * and against the password held in GlobalValues, then sends the new password through
 * CmdDispose.modifySubAccount while a blocking progress dialog is shown. The reply arrives in
 * handleResult, which posts its work to the UI thread. The new password waits in the password
 * field between the two calls and is stored only when status is 1, after which the screen closes.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.valvovio.sdk.CmdDispose;

import d.c.ConstValue;
import d.c.GlobalValues;
import d.c.Md5Encode;

/**
 * 
* @ClassName: FixPasswordActivity 
* 修改密码
*
 */
public class FixPasswordActivity extends BaseActivity {
	
	/**
	 * Static reference to the most recently created instance. It is set in onCreate and never
	 * cleared in this class.
	 */
	public static FixPasswordActivity INSTANCE;
	
	private EditText old_passd_et;
	private EditText new_passd_et;
	private EditText sure_new_passd_et;
	private Button submit_but;
	
	/**
	 * New password as typed, held from submit until handleResult so that only a confirmed change
	 * is saved locally.
	 */
	private String password;
	
	/**
	 * Shown non-cancelable while the change request is in flight; handleResult dismisses it.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		setContentView(R.layout.fix_password_layout);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
			
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_sign_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_img = (ImageView) findViewById(R.id.title_left_but1);
		title_right_sign_img = (ImageView) findViewById(R.id.title_rgiht_img);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		
		title_content_tv.setText("修改密码");
		title_left_sign_img.setBackgroundResource(R.drawable.title_back_img);
		title_right_sign_img.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		title_left_img.setOnClickListener(this);
		
		old_passd_et = (EditText) findViewById(R.id.old_passd_et);
		new_passd_et = (EditText) findViewById(R.id.new_passd_et);
		sure_new_passd_et = (EditText) findViewById(R.id.sure_new_passd_et);
		submit_but = (Button) findViewById(R.id.fix_passd_submit_but);
		submit_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fix_passd_submit_but:
			// Fields are trimmed, so input made only of spaces counts as empty.
			String old_passd = old_passd_et.getText().toString().trim();
			String new_passd = new_passd_et.getText().toString().trim();
			String sure_passd = sure_new_passd_et.getText().toString().trim();
			if (TextUtils.isEmpty(old_passd)) {
				Toast.makeText(this, "请输入老密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(new_passd)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(sure_passd)) {
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// The old password is compared as plain text with the stored one. This check runs
			// before the new/confirm comparison, so a wrong old password is reported first.
			if (!TextUtils.equals(GlobalValues.getInstance().getPassword(), old_passd)) {
				Toast.makeText(this, "输入的老密码不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!TextUtils.equals(new_passd, sure_passd)) {
				Toast.makeText(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (!Util.isNetActive(this)) {
				Toast.makeText(this, R.string.net_not_connected, Toast.LENGTH_SHORT).show();
				break;
			}
			this.password = new_passd;
			dialog = ProgressDialog.show(this, "", "正在修改", true, false);
			// The command listener is pointed back at the application's listener before each
			// request, because other screens such as LoadingActivity install their own.
			CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance()
					.getCmdHandleListener());
			// Only the user id and the new password carry values here, with empty strings and 0 in
			// the other slots. The password goes through Md5Encode.md5, while the plain text stays
			// in the password field for saving.
			CmdDispose.getInstance().modifySubAccount(GlobalValues.getInstance().getnUserID(),"",Md5Encode.md5(new_passd),"",0);
			
			break;
		case R.id.title_left_but1:
			this.finish();
			break;
		default:
			break;
		}
	}

	public void handleResult(final Result result) {
		// Posts to the UI thread because the dialog, toasts and finish must run there.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The dialog is dismissed for every result, even one whose what does not match, so
				// any reply clears it.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// 42: result of modifySubAccount
				if (null != result && result.what == ConstValue.MODIFY_SUB_ACCOUNT) {
					if (result.status == 1) {// 成功
						// The stored password changes only after success, so a failed change keeps
						// the old password valid for the check above.
						GlobalValues.getInstance().savePassword(password);
						Toast.makeText(FixPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						FixPasswordActivity.this.finish();
					}else{// 失败
						Toast.makeText(FixPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
}
