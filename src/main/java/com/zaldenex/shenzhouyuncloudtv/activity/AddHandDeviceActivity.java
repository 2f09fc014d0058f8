/*
 * Manual-entry screen with a device name field, a password field, a scan button and an add button.
 * The scan button opens MipcaActivityCapture for a result, and a successful scan copies the
 * returned text into the name field. The add button shows a completion toast and closes the
 * screen; this code does not read the two fields.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;

public class AddHandDeviceActivity extends BaseActivity {
	
	/**
	 * Request code matched in onActivityResult to recognize the scan reply.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	
	private EditText device_name_et;
	private EditText device_password_et;
	private ImageView device_code_img;
	private Button add_but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_hand_device_layout);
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
		
		title_content_tv.setText("手动添加");
		title_right_sign_img.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		
		title_left_img.setOnClickListener(this);
		// No case in onClick handles this view, so its taps reach only BaseActivity.onClick.
		title_right_tv.setOnClickListener(this);
		
		device_name_et = (EditText)findViewById(R.id.device_hand_name_et);
		device_password_et = (EditText)findViewById(R.id.device_hand_password_et);
		device_code_img = (ImageView)findViewById(R.id.device_hand_scan_code_img);
		add_but = (Button)findViewById(R.id.device_hand_add_but);
		
		
		device_code_img.setOnClickListener(this);
		add_but.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			Util.closeActivityL2R(this);
			break;
		case R.id.device_hand_scan_code_img:
			Intent intent = new Intent();
            intent.setClass(this, MipcaActivityCapture.class);
            // If a capture screen already exists in the task, FLAG_ACTIVITY_CLEAR_TOP closes the
            // activities above it and reuses it instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.device_hand_add_but:
			Toast.makeText(this, "添加完成", Toast.LENGTH_LONG).show();
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Copies the scanned text into the name field and places the cursor after its last
			// character.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String deviceNameStr = bundle.getString("result");
				device_name_et.setText(deviceNameStr);
				device_name_et.setSelection(deviceNameStr.length());
			}
			break;

		default:
			break;
		}
	}

}
