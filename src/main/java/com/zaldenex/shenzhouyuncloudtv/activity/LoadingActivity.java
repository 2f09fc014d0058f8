/*
 * Launch screen that logs in automatically when GlobalValues holds both a username and a password
 * and the network is up. Otherwise it waits two seconds and opens LoginActivity. For auto-login it
 * installs its own CmdHandleListener on CmdDispose and reacts only to onLoginRet. On success it
 * saves the credentials, replaces the application's node list and opens MainActivity; on failure
 * it shows the error, opens LoginActivity and logs out. In every path this screen finishes itself.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.CmdHandleListener;
import com.valvovio.sdk.PlaybackInfo;

import d.c.GlobalValues;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 
* @ClassName: LoadingActivity 
* 启动页，有保存的账号时自动登录
*
 */
public class LoadingActivity extends Activity {

	private String username = null;
	private String password = null;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉 标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
		setContentView(R.layout.loading_layout);

		username = GlobalValues.getInstance().getUserName();
		password = GlobalValues.getInstance().getPassword();
		// A missing credential or no network falls back to the delayed login screen without
		// contacting the server.
		if(TextUtils.isEmpty(username)|| TextUtils.isEmpty(password)||!Util.isNetActive(LoadingActivity.this)){
			Handler handler = new Handler();
			handler.postDelayed(new splashhandler(), 2000);
		} else {
			// The listener must be set before userLogin so the reply reaches this screen.
			CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
			// Non-cancelable, so the user cannot dismiss it while the login is pending.
			mProgressDialog = ProgressDialog.show(LoadingActivity.this,"", "正在登录...", true, false);
			CmdDispose.getInstance().userLogin(username, password);
		}
	}

	class splashhandler implements Runnable {

		@Override
		public void run() {
			// 用户在启动页按了返回键，不再打开登录页
			if (LoadingActivity.this.isFinishing()) {
				return;
			}
			Util.openActivityR2L(LoadingActivity.this,LoginActivity.class);
			LoadingActivity.this.finish();
		}

	}

	private CmdHandleListener cmdHandleListener = new CmdHandleListener() {

		@Override
		public void onLoginRet(final int nRet, final LinkedList lNodeInfos,
				final String sError) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (nRet == 1) {
						GlobalValues.getInstance().saveUserName(username);
						GlobalValues.getInstance().savePassword(password);
						// Cleared before adding, so the list holds only the nodes from this login.
						ProjectApplication.getInstance().getNodeInfos()
								.clear();
						ProjectApplication.getInstance().addNodeInfos(
								lNodeInfos);
						// The dialog is dismissed only while the activity is not finishing, so a
						// window that is being torn down is not touched.
						if (!LoadingActivity.this.isFinishing()) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
						Util.openActivityR2L(LoadingActivity.this,
								MainActivity.class);
						LoadingActivity.this.finish();
					} else{
						if (!LoadingActivity.this.isFinishing()) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
						Toast.makeText(LoadingActivity.this, sError,
								Toast.LENGTH_SHORT).show();
						Util.openActivityR2L(LoadingActivity.this,LoginActivity.class);
						LoadingActivity.this.finish();
						// Logs out after a failed login, once the login screen has been started.
						CmdDispose.getInstance().userLogout();
					}
				}
			});
		}

		// The remaining callbacks are left empty because this screen handles only the login reply.
		@Override
		public void onGetSMSCode(int nRet) {

		}

		@Override
		public void onCheckCode(int nRet) {

		}

		@Override
		public void onPlaybackRet(final int nRet,
				final PlaybackInfo playbackInfo, final String sError) {

		}

		@Override
		public void onGetCameraListRet(final int nRet,
				final LinkedList lNodeInfos, final String sError) {

		}

		@Override
		public void onGetAllCameraListRet(final int nRet,
				final HashMap mNodeCameraInfos, final String sError) {

		}

		@Override
		public void onCameraInfoRet(int nRet, CameraInfo cameraInfo,
				String sError) {

		}

		@Override
		public void handleResult(Result result) {

		}

	};
}
