/*
 * Plays back a time range in HistoryVoideActivity. The test opens a camera's history, picks the
 * start on SelectTimeActivity's wheels, plays and stops, then hands back a reversed range and
 * expects the server's no-recording toast. The result of SelectTimeActivity is passed to
 * HistoryVoideActivity by hand with receiveResult, since Robolectric does not deliver it between
 * the two built activities.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.activity.HistoryVoideActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.SelectTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Playback of a range picked in SelectTimeActivity. */
public class PlaybackTest extends AppTestBase {

	private static String text(HistoryVoideActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedRangePlaysBackStopsAndARejectedRangeIsReported() throws Exception {
		Intent intent = VideoTest.openCamera(true);
		assertEquals(HistoryVoideActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<HistoryVoideActivity> c = Robolectric.buildActivity(HistoryVoideActivity.class, intent).setup();
		HistoryVoideActivity history = c.get();
		// The times as first shown are kept, to compare after the pick and to swap for the
		// reversed range.
		String start = text(history, R.id.history_start_time_tv), end = text(history, R.id.history_end_time_tv);

		// pick the start on the wheels (seeded from the field, seconds at 0) and confirm the range
		history.findViewById(R.id.history_time_but).performClick();
		Intent pick = shadowOf(history).getNextStartedActivityForResult().intent;
		SelectTimeActivity select = Robolectric.buildActivity(SelectTimeActivity.class, pick).setup().get();
		select.findViewById(R.id.history_start_time_et).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_select_time).performClick();
		select.findViewById(R.id.sure_time_but).performClick();
		// 200 is the result code the time screen sets on confirm and the history screen accepts.
		assertEquals(200, shadowOf(select).getResultCode());
		shadowOf(history).receiveResult(pick, 200, shadowOf(select).getResultIntent());
		// Only the seconds change: for a start ending in 12:34:56, the first 17 characters keep
		// everything up to the minutes and their colon, and 00 replaces 56.
		assertEquals(start.substring(0, 17) + "00", text(history, R.id.history_start_time_tv));
		assertEquals(end, text(history, R.id.history_end_time_tv));

		history.findViewById(R.id.history_voide_play_rl).performClick();
		// The progress view hides once playback starts; the button label must then read the stop
		// text.
		waitFor(() -> history.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals("停止", text(history, R.id.play_or_stop_label));
		history.findViewById(R.id.history_voide_play_rl).performClick();
		assertEquals("播放", text(history, R.id.play_or_stop_label));

		// a reversed range: the server has no recording for it
		history.findViewById(R.id.history_time_but).performClick();
		pick = shadowOf(history).getNextStartedActivityForResult().intent;
		// Start and end are swapped and handed back directly, without going through
		// SelectTimeActivity.
		shadowOf(history).receiveResult(pick, 200, new Intent().putExtra("start", end).putExtra("end", start));
		history.findViewById(R.id.history_voide_play_rl).performClick();
		waitFor(() -> "无录像数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("播放", text(history, R.id.play_or_stop_label));
		// Destroys the activity through its controller so that its lifecycle ends inside the test.
		c.destroy();
	}
}
