/*
 * Feedback form: the submit button trims the entered text and rejects empty input or an inactive
 * network with a toast. Otherwise it shows a blocking progress dialog and sends the text through
 * the CmdDispose singleton, with the application's CmdHandleListener attached. The reply comes
 * back through handleResult, which dismisses the dialog, then closes the screen on success or
 * stays open with a failure toast. INSTANCE points to the most recently created instance.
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

public class FeedBackActivity extends BaseActivity {

    public static FeedBackActivity INSTANCE;

    private Button submit_but;
    private EditText mContent;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        setContentView(R.layout.feedback_layout);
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
        mContent = (EditText) findViewById(R.id.feedback_et);

        title_content_tv.setText("意见反馈");
        title_left_sign_img.setBackgroundResource(R.drawable.title_back_img);
        title_right_sign_img.setVisibility(View.GONE);
        title_right_img.setVisibility(View.GONE);
        title_left_img.setOnClickListener(this);

        submit_but = (Button) findViewById(R.id.feed_back_submit_but);
        submit_but.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feed_back_submit_but: {
                // Because of the trim, input made only of spaces counts as empty and is rejected.
                String content = mContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (Util.isNetActive(FeedBackActivity.this)) {
                        // The user cannot cancel it; it closes only in handleResult.
                        dialog = ProgressDialog.show(this, "", "正在提交", true, false);
                        // Set on each submit so the feedback reply reaches the application-wide
                        // listener.
                        CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance().getCmdHandleListener());
                        CmdDispose.getInstance().feedback(mContent.getText().toString().trim());
                    } else {
                        Toast.makeText(FeedBackActivity.this, R.string.net_not_connected, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.title_left_but1: //退出
                finish();
                break;

            default:
                break;
        }
    }

    public void handleResult(final Result result) {
        // Switches to the UI thread, since it dismisses the dialog, shows a toast and may finish
        // the activity.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Dismissed for any result, even null or one for another command, so the form
                // becomes usable again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (result != null && result.what == ConstValue.FEEDBACK) {
                    // Only status 1 counts as success; any other status, such as 0 or -1, keeps
                    // the screen open for another try.
                    if (result.status == 1) {
                        Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        FeedBackActivity.this.finish();
                    } else {
                        Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
