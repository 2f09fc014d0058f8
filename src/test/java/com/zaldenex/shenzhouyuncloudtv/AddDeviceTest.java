/*
 * Drives AddDeviceActivity, AddHandDeviceActivity and MipcaActivityCapture under Robolectric,
 * using helpers inherited from AppTestBase (login, nextStarted, waitFor). Each test fills the
 * fields through add or returns a scan result with receiveResult, then checks toasts, the monitor
 * list or the ID field. The scanner test hands the capture activity NV21 preview frames built by
 * hand, one blank and one holding a real QR code.
 */
package com.zaldenex.shenzhouyuncloudtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvovio.sdk.NodeInfo;
import com.zaldenex.shenzhouyuncloudtv.activity.AddDeviceActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.AddHandDeviceActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MainActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MipcaActivityCapture;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Adding a device from the monitor tab, with the QR scanner. */
public class AddDeviceTest extends AppTestBase {

	@Test
	public void addedDeviceShowsUnderTheSelectedNode() throws Exception {
		// nanoTime makes the ID differ on each run, so a repeated run does not add the same device
		// twice.
		String id = "T" + System.nanoTime();
		MainActivity main = login("li", "654321");
		main.findViewById(R.id.title_right_but).performClick();
		// Builds the add screen from the intent MainActivity started after the title button click,
		// so it opens as the app would open it.
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, nextStarted(main)).setup().get();
		add(add, id, "走廊", "pw");
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		final XListView list = (XListView) main.findViewById(R.id.monitor_listview);
		// Clicking row 1 selects that node; the test then waits for 3 rows and reads the new
		// camera at position 2.
		list.performItemClick(null, 1, 1); // 家里
		waitFor(() -> list.getCount() == 3);
		NodeInfo camera = (NodeInfo) list.getItemAtPosition(2);
		assertEquals(id, camera.getsNodeId());
		assertEquals("走廊", camera.getsNodeName());
	}

	@Test
	public void addChecksEachFieldAndRefusesACameraAlreadyInTheGroup() throws Exception {
		login("demo", "123456");
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		// Empty fields are tried one at a time in field order; each toast is checked at once, with
		// no wait, while the full add needs waitFor for the server's refusal.
		add(add, "", "大门", "pw");
		assertEquals("请输入设备的IMEI码", ShadowToast.getTextOfLatestToast());
		add(add, "SZ0001", "", "pw");
		assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
		add(add, "SZ0001", "大门", "");
		assertEquals("请输入设备密码", ShadowToast.getTextOfLatestToast());
		add(add, "SZ0001", "大门", "pw");
		waitFor(() -> "重复挂入分组".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void qrScanFillsTheIdAndCancelLeavesIt() throws Exception {
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		EditText id = (EditText) add.findViewById(R.id.device_hand_name_et);
		id.setText("OLD");

		// A cancelled scan hands back its own result code and intent through receiveResult, and
		// the text already typed must stay.
		Intent scan = openScanner(add);
		MipcaActivityCapture cancelled = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		cancelled.findViewById(R.id.capture_cancel_but).performClick();
		assertTrue(cancelled.isFinishing());
		shadowOf(add).receiveResult(scan, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
		assertEquals("OLD", id.getText().toString());

		scan = openScanner(add);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview_view)).getFakeSurfaceHolder();
		// Calls every registered surfaceCreated callback as if the preview surface had appeared,
		// before any frame is fed.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = Camera.open();
		// A blank frame must leave the activity open; only the frame that holds the code finishes
		// it with RESULT_OK.
		capture.onPreviewFrame(nv21(null), camera);
		assertFalse(capture.isFinishing());
		// A 300x300 QRCodeWriter matrix fits inside the 640x480 frame, so nv21 draws all of it.
		capture.onPreviewFrame(nv21(new QRCodeWriter().encode("ABC123", BarcodeFormat.QR_CODE, 300, 300)), camera);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("ABC123", id.getText().toString());
	}

	@Test
	public void handAddTakesTheScanThenToastsAndCloses() throws Exception {
		AddHandDeviceActivity hand = Robolectric.buildActivity(AddHandDeviceActivity.class).setup().get();
		hand.findViewById(R.id.device_hand_scan_code_img).performClick();
		Intent scan = shadowOf(hand).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		// The hand-add screen takes the code from the "result" extra, which the test supplies
		// directly without running the scanner.
		shadowOf(hand).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ABC123"));
		assertEquals("ABC123", ((EditText) hand.findViewById(R.id.device_hand_name_et)).getText().toString());
		hand.findViewById(R.id.device_hand_add_but).performClick();
		assertEquals("添加完成", ShadowToast.getTextOfLatestToast());
		assertTrue(hand.isFinishing());
	}

	private static void add(AddDeviceActivity add, String id, String name, String password) {
		((EditText) add.findViewById(R.id.device_hand_name_et)).setText(id);
		((EditText) add.findViewById(R.id.device_name_et)).setText(name);
		((EditText) add.findViewById(R.id.device_password_et)).setText(password);
		add.findViewById(R.id.device_add_but).performClick();
	}

	private static Intent openScanner(AddDeviceActivity add) {
		// Checks that the click started the capture activity for a result and returns that intent,
		// which receiveResult needs as the request.
		add.findViewById(R.id.device_hand_scan_code_img).performClick();
		Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		return scan;
	}

	/** A 640x480 NV21 preview frame, white, with the code (if any) drawn black at its top left. */
	private static byte[] nv21(BitMatrix code) {
		// NV21 is a full-size Y plane followed by a half-size interleaved VU plane: 307200 luma
		// bytes plus 153600 chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 128 makes the chroma neutral; the loop below then overwrites only the luma plane.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// Pixels outside the matrix stay white (255), and a null code gives a plain white
				// frame.
				boolean dark = code != null && x < code.getWidth() && y < code.getHeight() && code.get(x, y);
				frame[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}
}
