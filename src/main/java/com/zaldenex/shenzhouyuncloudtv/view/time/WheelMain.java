/*
 * Drives six NumberPicker wheels found in a given view. The constructor binds them and hides the
 * time wheels when no time is wanted. initDateTimePicker sets each range and start value and hooks
 * year and month changes, and getTime formats the wheels' current values. The day wheel's maximum
 * follows the chosen year and month through updateDays, so initDateTimePicker must run before
 * getTime can rely on a valid day.
 */
package com.zaldenex.shenzhouyuncloudtv.view.time;

import android.view.View;
import android.widget.NumberPicker;

import com.zaldenex.shenzhouyuncloudtv.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker over the wheels of the timepicker layout: year, month, day, hour, minute,
 * second.
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	public int screenheight;
	private boolean hasSelectTime;
	private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins, wv_seconds;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (NumberPicker) view.findViewById(R.id.wheel_year);
		wv_month = (NumberPicker) view.findViewById(R.id.wheel_month);
		wv_day = (NumberPicker) view.findViewById(R.id.wheel_day);
		wv_hours = (NumberPicker) view.findViewById(R.id.wheel_hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.wheel_minute);
		wv_seconds = (NumberPicker) view.findViewById(R.id.wheel_second);
		// Hidden wheels still hold values; getTime simply leaves them out when hasSelectTime is
		// false.
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			wv_seconds.setVisibility(View.GONE);
		}
	}

	/**
	 * month is 0-based, as Calendar.MONTH gives it. Seconds start at 0.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		setRange(wv_year, START_YEAR, END_YEAR, year);
		setRange(wv_month, 1, 12, month + 1);
		// The day range starts at 31 and is narrowed by the updateDays call just below, which also
		// lowers a start day past the month's end.
		setRange(wv_day, 1, 31, day);
		setRange(wv_hours, 0, 23, h);
		setRange(wv_mins, 0, 59, m);
		setRange(wv_seconds, 0, 59, 0);
		updateDays();
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		// Only year and month changes matter for the month's length, so the day and time wheels
		// get no listener.
		wv_year.setOnValueChangedListener(listener);
		wv_month.setOnValueChangedListener(listener);
	}

	private void setRange(NumberPicker picker, int min, int max, int value) {
		picker.setMaxValue(max);
		picker.setMinValue(min);
		picker.setValue(value);
	}

	// Limits the day wheel to the length of the chosen month.
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() and day 1 leave a plain first-of-month in the wheel's 1-based month minus one,
		// so getActualMaximum gives its length, e.g. 2024 and month 2 give 29.
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss, or yyyy-MM-dd without the time wheels.
	 */
	public String getTime() {
		// Zero-padded with the US locale so the digits stay ASCII, e.g. 2024-02-09.
		String date = String.format(Locale.US, "%04d-%02d-%02d", wv_year.getValue(),
				wv_month.getValue(), wv_day.getValue());
		if (!hasSelectTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d:%02d", wv_hours.getValue(),
				wv_mins.getValue(), wv_seconds.getValue());
	}
}
