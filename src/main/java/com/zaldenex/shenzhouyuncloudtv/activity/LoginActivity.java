/*
 * Runs the login screen: it pre-fills saved credentials, sends either the typed account or a fixed
 * guest account to the CmdDispose login call, and reacts to the asynchronous result. A click
 * registers cmdHandleListener, shows a blocking progress dialog and starts the login. onLoginRet
 * then runs on the UI thread. On success it stores the credentials (not for guests), replaces the
 * application's node list and moves to MainActivity. On failure it shows the returned error and
 * logs out. The username, password and isGeust fields carry the request's state from the click
 * into that callback.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.nordevan.chat.domain.User;
import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.CmdHandleListener;
import com.valvovio.sdk.PlaybackInfo;

import d.c.GlobalValues;

import java.util.HashMap;
import java.util.LinkedList;

public class LoginActivity extends BaseActivity {
    private Button login_but, free_experience_but;
    private ProgressDialog mProgressDialog;
    private EditText etUserName, etPassword;
    private RelativeLayout login_title_rl;
    /**
     * Start as the saved credentials used to pre-fill the form, are replaced by the trimmed input
     * on a login click, and are read again by the callback to persist them after a successful
     * non-guest login.
     */
    private String username = null;
    private String password = null;
    /**
     * Set on every login path before the request is sent, so the shared callback can tell whether
     * the credentials just used should be saved.
     */
    private boolean isGeust = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        username = GlobalValues.getInstance().getUserName();
        password = GlobalValues.getInstance().getPassword();

        // With no saved username, the stored User's name and password are both cleared and saved,
        // so a leftover password is never kept without its name.
        if (TextUtils.isEmpty(username)) {
            User user = GlobalValues.getInstance().getUser();
            user.setUsername(null);
            user.setPassword(null);
            GlobalValues.getInstance().saveUser();
        }

        login_title_rl = (RelativeLayout) findViewById(R.id.login_title);
        ViewGroup.LayoutParams rel = login_title_rl.getLayoutParams();
        // The title area is sized at 40% of the screen height, e.g. a 1080-pixel screen gives 432.
        rel.height = (int) (ProjectApplication.SCREEN_HEIGHT * 0.4);
        login_but = (Button) findViewById(R.id.login_but);
        free_experience_but = (Button) findViewById(R.id.free_experience_but);
        login_but.setOnClickListener(this);
        free_experience_but.setOnClickListener(this);

        etUserName = (EditText) findViewById(R.id.login_name_et);
        etPassword = (EditText) findViewById(R.id.login_password_et);
        if (!TextUtils.isEmpty(username)) {
            etUserName.setText(username);
            etUserName.setSelection(username.length());
        }
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
            etPassword.setSelection(password.length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_but:
                isGeust = false;
                // Input is trimmed, so a field holding only spaces counts as empty and stops at
                // the matching toast.
                username = etUserName.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!Util.isNetActive(LoginActivity.this)) {
                    Toast.makeText(this, "网络未连通", Toast.LENGTH_SHORT).show();
                } else {
                    // The listener must be registered before userLogin, otherwise the result would
                    // not reach this activity's onLoginRet.
                    CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
                    // The dialog is indeterminate and not cancelable, which blocks further taps
                    // until the callback dismisses it.
                    mProgressDialog = ProgressDialog.show(LoginActivity.this, "", "正在登录...", true, false);
                    CmdDispose.getInstance().userLogin(username, password);
                }
                break;
            case R.id.free_experience_but:
                if (!Util.isNetActive(LoginActivity.this)) {
                    Toast.makeText(this, "网络未连通", Toast.LENGTH_SHORT).show();
                } else {
                    // Guest login with the shared trial account
                    isGeust = true;
                    CmdDispose.getInstance().setCmdHandleListener(cmdHandleListener);
                    mProgressDialog = ProgressDialog.show(LoginActivity.this, "", "正在登录...", true, false);
                    CmdDispose.getInstance().userLogin("888", "888");
                }
                break;
        }
    }

    /**
     * The back key terminates the whole process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    private CmdHandleListener cmdHandleListener = new CmdHandleListener() {
        @Override
        public void onLoginRet(final int nRet, final LinkedList lNodeInfos, final String sError) {
            // The result may arrive on an SDK thread, so all dialog, toast and navigation work is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a return value of 1 is taken as success; any other value goes to the
                    // error branch.
                    if (nRet == 1) {
                        if(!isGeust){
                            GlobalValues.getInstance().saveUserName(username);
                            GlobalValues.getInstance().savePassword(password);
                        }

                        // The node list is cleared before the new nodes are added, so repeated
                        // logins replace the nodes rather than accumulate them.
                        ProjectApplication.getInstance().getNodeInfos().clear();
                        ProjectApplication.getInstance().addNodeInfos(lNodeInfos);

                        // Dismissal is skipped when the activity is already finishing, which
                        // avoids touching a window that is being torn down.
                        if (!isFinishing() && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Util.openActivityR2L(LoginActivity.this,MainActivity.class);
                        // Finishing removes the login screen, so the back key in MainActivity does
                        // not return here.
                        finish();
                    } else {
                        if (!isFinishing() && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, sError, Toast.LENGTH_SHORT).show();
                        // After a failed attempt the session is ended with userLogout before the
                        // user can try again.
                        CmdDispose.getInstance().userLogout();

                    }
                }

            });
        }

        // The remaining callbacks are left empty because this screen only acts on the login
        // result.
        @Override
        public void handleResult(Result rawResult) {

        }

        @Override
        public void onGetCameraListRet(int nRet, LinkedList lNodeInfos, String sError) {

        }

        @Override
        public void onGetAllCameraListRet(int nRet, HashMap hashMapNode, String sError) {

        }

        @Override
        public void onPlaybackRet(int nRet, PlaybackInfo tPlaybackInfo, String sError) {

        }

        @Override
        public void onCameraInfoRet(int nRet, CameraInfo tCameraInfo, String sError) {

        }

        @Override
        public void onGetSMSCode(int nRet) {

        }

        @Override
        public void onCheckCode(int nRet) {

        }
    };
}
