package com.zaldenex.shenzhouyuncloudtv.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaldenex.shenzhouyuncloudtv.R;

/**
 * 二维码扫描: decodes the camera preview frames until a QR code is read, then returns its text as
 * the "result" extra (RESULT_OK); back or 取消 returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	private Camera mCamera;
	private SurfaceHolder mSurfaceHolder;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview_view);
		preview.getHolder().addCallback(this);
		findViewById(R.id.capture_cancel_but).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSurfaceHolder != null) {
			openCamera(mSurfaceHolder);
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		releaseCamera();
	}

	private void openCamera(SurfaceHolder holder) {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			releaseCamera();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// NV21: the first width*height bytes are the luminance plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			releaseCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no QR code in this frame: wait for the next one
		} finally {
			mReader.reset();
		}
	}
}
