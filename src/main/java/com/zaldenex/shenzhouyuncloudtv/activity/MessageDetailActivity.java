/*
 * Shows one push message, picked by its index in PushMsgManager's list, which is passed as the
 * "postion" intent extra. When that message has no content yet, a progress dialog blocks the
 * screen and the details are requested through the application's shared listener. MainActivity's
 * handler then forwards the GET_PUSH_DETAILS result here through the static INSTANCE. handleResult
 * shows the text, marks the message as fetched and updates its database row.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.nordevan.PushMsgManager;
import com.nordevan.chat.db.PushMsgDao;
import com.valvovio.sdk.CmdDispose;

import d.c.ConstValue;
import d.c.PushMsg;

public class MessageDetailActivity extends BaseActivity {

    /**
     * Set in onCreate and read by MainActivity to route GET_PUSH_DETAILS. It refers to the last
     * instance created.
     */
    public static MessageDetailActivity INSTANCE;
    private ProgressDialog mProgressDialog;

    /** 消息标题 */
    private TextView mTitleTextView;
    /** 消息时间 */
    private TextView mTimeTextView;
    /** 消息内容 */
    private TextView mDetailTextView;

    /** 推送消息数据模型 */
    private PushMsg mPushMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);

        INSTANCE = this;

        initView();

        // The index must lie within the current in-memory list. The key is spelled "postion"; when
        // it is missing, index 0 is used.
        mPushMsg = PushMsgManager.getInstance().getPushMsgLists().get(getIntent().getIntExtra("postion", 0));

        mTitleTextView.setText(mPushMsg.getTitle());
        mTimeTextView.setText(mPushMsg.getTime());
        mDetailTextView.setText(mPushMsg.getContent());

        if (mPushMsg != null && TextUtils.isEmpty(mPushMsg.getContent())) {

            // The dialog is indeterminate and cannot be cancelled, so only handleResult closes it.
            mProgressDialog = ProgressDialog.show(this, "", "正在获取信息详情...", true, false);
            // Uses the application's listener so the reply passes through
            // MainActivity.handleResult, which forwards it here.
            CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance().getCmdHandleListener());
            CmdDispose.getInstance().getPushDetails(mPushMsg.getId());
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        Util.closeActivityL2R(this);
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView() {

        super.initView();

        title_content_tv = (TextView) findViewById(R.id.title_content_tv);
        title_left_sign_img = (ImageView) findViewById(R.id.title_left_but);
        title_left_img = (ImageView) findViewById(R.id.title_left_but1);
        title_right_tv = (TextView) findViewById(R.id.title_rgiht_tv);

        // 标题内容
        title_content_tv.setText("消息详情");
        // 返回显示
        title_left_sign_img.setVisibility(View.VISIBLE);
        // 右侧文本不显示
        title_right_tv.setVisibility(View.GONE);

        // 设置按钮触发
        title_left_sign_img.setOnClickListener(this);

        mTitleTextView = (TextView) findViewById(R.id.message_title_tv);
        mTimeTextView = (TextView) findViewById(R.id.message_time_tv);
        mDetailTextView = (TextView) findViewById(R.id.message_content_tv);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {

            case R.id.title_left_but:

                Util.closeActivityL2R(this);
                break;

        }

    }

    /**
     * 处理网络回调消息
     * 
     * @param result
     */
    public void handleResult(final Result result) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (result != null) {

                    switch (result.what) {

                        case ConstValue.GET_PUSH_DETAILS: // 获取消息详情

                            // The dialog is closed before the status is checked, so it closes on
                            // success and on failure alike.
                            if (!isFinishing() && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            if (result.status == 1) {

                                // The list entry itself is changed, so reopening this message
                                // finds content and sends no request. The database row is updated
                                // by the message id.
                                mPushMsg.setContent((String) result.data);
                                mPushMsg.setGetContent(true);
                                mDetailTextView.setText((String) result.data);

                                PushMsgDao dao = new PushMsgDao(MessageDetailActivity.this);
                                dao.updatePushMsg(mPushMsg, mPushMsg.getId());

                            } else {

                                Toast.makeText(MessageDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }

                            break;
                    }
                }
            }
        });
    }
}
