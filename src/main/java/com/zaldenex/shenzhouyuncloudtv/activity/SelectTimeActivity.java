/*
 * Lets the user edit a start and an end time, received as the "start" and "end" string extras and
 * returned with result code 200 when the confirm button is pressed. Tapping either field records
 * which one is being edited in time_type and opens a bottom dialog holding a wheel picker. The
 * dialog's cancel and confirm views route back into this activity's onClick, where confirm writes
 * the picker's time into the recorded field.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.view.time.JudgeDate;
import com.zaldenex.shenzhouyuncloudtv.view.time.ScreenInfo;
import com.zaldenex.shenzhouyuncloudtv.view.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择时间
 * 
 */
public class SelectTimeActivity extends BaseActivity {

	private EditText start_time_et, end_time_et;
	private Button sure_time_but;

	private View popViewForTime;

	private Dialog dialogForTime;
	private TextView dialog_cancle_tv, dialog_sure_tv;

	/**
	 * 0 selects the start field and 1 the end field. It is set when a field is tapped and read
	 * when the dialog's confirm is pressed.
	 */
	private int time_type = 0;

	/**
	 * Rebuilt each time the dialog opens; on confirm, onClick reads the picked time from the
	 * current instance.
	 */
	WheelMain wheelMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_time_layout);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);

		title_left_img = (ImageView) findViewById(R.id.title_left_but1);
		title_right_sign_img = (ImageView) findViewById(R.id.title_rgiht_img);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv.setText("设置时间");
		title_right_sign_img.setVisibility(View.GONE);
		title_right_img.setVisibility(View.GONE);
		title_left_img.setOnClickListener(this);

		start_time_et = (EditText) findViewById(R.id.history_start_time_et);
		end_time_et = (EditText) findViewById(R.id.history_end_time_et);
		sure_time_but = (Button) findViewById(R.id.sure_time_but);

		String start = getIntent().getStringExtra("start");
		String end = getIntent().getStringExtra("end");
		// A missing extra is null, which setText shows as empty text.
		start_time_et.setText(start);
		end_time_et.setText(end);
		start_time_et.setOnClickListener(this);
		end_time_et.setOnClickListener(this);
		sure_time_but.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.history_start_time_et:
			time_type = 0;
			showDialogForDelect(this);
			break;
		case R.id.history_end_time_et:
			time_type = 1;
			showDialogForDelect(this);
			break;
		case R.id.sure_time_but:
			Toast.makeText(this, "时间设置成功", Toast.LENGTH_SHORT).show();

			Intent intent = new Intent();
			intent.putExtra("start", start_time_et.getText().toString());
			intent.putExtra("end", end_time_et.getText().toString());
			// The caller must check for result code 200 to read the edited times.
			setResult(200, intent);
			finish();
			break;
		case R.id.cancle_select_time:
			dialogForTime.dismiss();
			break;
		case R.id.sure_select_time:
			// Any value other than 0 writes into the end field.
			if (time_type == 0)
				start_time_et.setText(wheelMain.getTime());
			else
				end_time_et.setText(wheelMain.getTime());
			dialogForTime.dismiss();
			break;
		}
	}

	private void showDialogForDelect(Context context) {
		popViewForTime = getLayoutInflater().inflate(R.layout.timepicker, null);

		DateFormat dinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		ScreenInfo screenInfo = new ScreenInfo(this);

		wheelMain = new WheelMain(popViewForTime, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		// Both fields seed the picker from the start field's text. Text that does not match
		// yyyy-MM-dd HH:mm:ss, or fails to parse, leaves the calendar at the current time.
		String time = this.start_time_et.getText().toString();

		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
			try {
				calendar.setTime(dinput.parse(time));
			} catch (ParseException e) {
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and is passed to the picker as it is.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);

		dialog_cancle_tv = (TextView) popViewForTime.findViewById(R.id.cancle_select_time);
		dialog_sure_tv = (TextView) popViewForTime.findViewById(R.id.sure_select_time);
		dialog_cancle_tv.setOnClickListener(this);
		dialog_sure_tv.setOnClickListener(this);

		// A new dialog and view are built on every open; the previous dialog is not reused.
		dialogForTime = new Dialog(this, R.style.CustomDialog);
		dialogForTime.setCanceledOnTouchOutside(true);
		dialogForTime.setContentView(popViewForTime);

		Window window = dialogForTime.getWindow();

		WindowManager.LayoutParams wml = window.getAttributes();
		wml.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The dialog is a third of the screen high, for example 1920 / 3 = 640 px, spans the full
		// width and sits at the bottom.
		wml.height = ProjectApplication.SCREEN_HEIGHT / 3;
		wml.gravity = Gravity.BOTTOM;
		dialogForTime.show();

	}

}
