/*
 * Screen for adding a camera under one of the app's virtual nodes. On creation it filters
 * ProjectApplication's node list down to nodes that have children, shows them in a
 * DeviceSearchAdapter and preselects the first one; tapping a row changes the selection. addDevice
 * checks the typed device ID, name and password, then the selected node and the network state, and
 * sends an addCamera command through the CmdDispose singleton behind a progress dialog. The reply
 * arrives later through handleResult, which can be called from any thread and reports the outcome
 * as a toast.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import a.b.Result;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.adapter.DeviceSearchAdapter;
import com.zaldenex.shenzhouyuncloudtv.linstener.DeviceListClickListener;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.NodeInfo;

import d.c.ConstValue;
import d.c.Md5Encode;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends BaseActivity implements
		DeviceListClickListener {
	/**
	 * Points to the most recently created instance; set in onCreate.
	 */
	public static AddDeviceActivity INSTANCE;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private DeviceSearchAdapter mAdapter;
	private EditText mDeviceIdEditText;
	private EditText mDeviceNameEditText;
	private EditText mDevicePwdEditText;
	private ImageView device_sing_img;
	private ListView mListView;
	private ImageView mQrCodeImageView;
	private Button mAddButton;
	private List<NodeInfo> mNodeInfos = new ArrayList<NodeInfo>();
	private NodeInfo mSelectedNodoInfo;

	private ProgressDialog mProgressDialog;
	/**
	 * Index of the node preselected by loadNodeInfos; 0 picks the first node that has children.
	 */
	private int selection = 0;
	private String deviceId = "";
	private String deviceName = "";// 设备名称
	private String devicePwd = ""; // 设备密码
	private String virtualNodeId = ""; // 虚拟节点ID，用于添加摄像头
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = this;
        setContentView(R.layout.add_device_layout);
        // Fills mNodeInfos before initView passes that list to the adapter.
        loadNodeInfos();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        title_content_tv = (TextView) findViewById(R.id.title_content_tv);
        title_left_img = (ImageView) findViewById(R.id.title_left_but);
        title_right_sign_img = (ImageView) findViewById(R.id.title_rgiht_img);
        title_right_img = (ImageView) findViewById(R.id.title_right_but);
        title_right_tv = (TextView) findViewById(R.id.title_rgiht_tv);
        mDeviceIdEditText = (EditText) findViewById(R.id.device_hand_name_et);
        mQrCodeImageView = (ImageView) findViewById(R.id.device_hand_scan_code_img);
        mDeviceNameEditText = (EditText) findViewById(R.id.device_name_et);
        mDevicePwdEditText = (EditText) findViewById(R.id.device_password_et);
        device_sing_img = (ImageView)findViewById(R.id.device_name_sing_img);
        mListView = (ListView) findViewById(R.id.device_listview);
        mAddButton = (Button) findViewById(R.id.device_add_but);
        
        title_content_tv.setText("添加设备");
        title_right_tv.setText("手动添加");
        title_right_tv.setVisibility(View.GONE);
        title_right_sign_img.setVisibility(View.GONE);
        title_right_img.setVisibility(View.GONE);
        
        title_left_img.setOnClickListener(this);
        title_right_tv.setOnClickListener(this);
        mQrCodeImageView.setOnClickListener(this);
        // 初始化Adapter
        mAdapter = new DeviceSearchAdapter(this, this, mNodeInfos);
        mListView.setAdapter(mAdapter);
        mAddButton.setOnClickListener(this);
    }
    
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.title_left_but:
            Util.closeActivityL2R(this);
            break;
        case R.id.title_rgiht_tv:
            Util.openActivityR2L(this, AddHandDeviceActivity.class);
            break;
        case R.id.device_hand_scan_code_img:
        	Util.openActivityR2LForResult(this, MipcaActivityCapture.class,
					SCANNIN_GREQUEST_CODE);
        	break;
        case R.id.device_add_but://添加设备
        	addDevice();
        	break;
        default:
            break;
        }
    }
    
    @Override
    public void onDeviceItemClick(RelativeLayout relative, final TextView textview, final ImageView imageView, final int position) {
    	// Installs the row's click listener: a tap stores that row's node as the selection, shows
    	// its marker image and tells the adapter which position is selected before redrawing the
    	// list.
    	relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelectedNodoInfo = mNodeInfos.get(position);
				virtualNodeId = mSelectedNodoInfo.getsNodeId();
				imageView.setVisibility(View.VISIBLE);
				mAdapter.mSelection = position;
				mAdapter.notifyDataSetChanged();
			}
		});
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// A successful scan puts the decoded text from the "result" extra into the device ID
			// field and moves the cursor to its end.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String deviceIdStr = bundle.getString("result");
				mDeviceIdEditText.setText(deviceIdStr);
				mDeviceIdEditText.setSelection(deviceIdStr.length());
			}
			break;
		}
	}
    
    /**
	 * 加载节点数据
	 */
	private void loadNodeInfos() {
		List<NodeInfo> tempList = ProjectApplication.getInstance().getNodeInfos();
		if (tempList != null) {
			for (NodeInfo info : tempList) {
				// Only nodes that report children are offered as targets; leaf nodes are skipped.
				if (info.getbHasChild()) {
					mNodeInfos.add(info);
				}
			}
		}
		// With no eligible node, mSelectedNodoInfo stays null and virtualNodeId stays empty, so
		// addDevice stops at the node check.
		if (!mNodeInfos.isEmpty()) {
			mSelectedNodoInfo = mNodeInfos.get(selection);
		}
	}
	
	/**
	 * 添加摄像头
	 */
	private void addDevice() {
		// 校验
		deviceId = mDeviceIdEditText.getText().toString();
		deviceName = mDeviceNameEditText.getText().toString();
		devicePwd = mDevicePwdEditText.getText().toString();
		// Checks run in order (device ID, name, password, node, network); the first failure shows
		// its toast and nothing is sent.
		if (TextUtils.isEmpty(deviceId)) {
			Toast.makeText(this, "请输入设备的IMEI码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(deviceName)) {
			Toast.makeText(this, "请输入设备名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(devicePwd)) {
			Toast.makeText(this, "请输入设备密码", Toast.LENGTH_SHORT).show();
		} else {
			// When a node is selected, its ID overrides any value left in virtualNodeId.
			if (null != mSelectedNodoInfo) {
				virtualNodeId = mSelectedNodoInfo.getsNodeId();
			}
			if (TextUtils.isEmpty(virtualNodeId)) {
				Toast.makeText(this, "请选择虚拟设备节点", Toast.LENGTH_SHORT).show();
			} else {
				// 调用添加摄像头接口
				if (!Util.isNetActive(AddDeviceActivity.this)) {
					Toast.makeText(AddDeviceActivity.this, "网络未连通",
							Toast.LENGTH_SHORT).show();
				} else {
					// Indeterminate and not cancelable, so it stays up until handleResult
					// dismisses it.
					mProgressDialog = ProgressDialog.show(AddDeviceActivity.this, "", "正在添加设备...", true, false);	
					// Routes the command's reply to the application-wide listener before the
					// command is sent.
					CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance()
							.getCmdHandleListener());
					// The password is sent as its MD5 string from Md5Encode, not as typed.
					CmdDispose.getInstance().addCamera(virtualNodeId, deviceName, deviceId,
							Md5Encode.getMd5String(devicePwd));
				}
			}
		}
	}
	
	/**
	 * 添加摄像头回调
	 * 
	 * @param result
	 */
	public void handleResult(final Result result) {
		// Posted to the UI thread because it dismisses the dialog and shows a toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Results for other commands are ignored and leave the progress dialog showing.
				if (result != null
						&& result.what == ConstValue.ADD_CAMERA) {
					mProgressDialog.dismiss();
					String msg = "添加失败";
					// Status 1 or 2 means success, -2 low balance, -3 main account password
					// mismatch and -4 already in the group; -1 and any other value keep the
					// generic failure text.
					if (result.status == 1 || result.status == 2) {
						msg = "添加成功";
					} else if (result.status == -1) {
						msg = "添加失败";
					} else if (result.status == -2) {
						msg = "用户余额不足";
					} else if (result.status == -3) {
						msg = "主账户密码匹配错误";
					} else if (result.status == -4) {
						msg = "重复挂入分组";
					}
					Toast.makeText(AddDeviceActivity.this, msg,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
