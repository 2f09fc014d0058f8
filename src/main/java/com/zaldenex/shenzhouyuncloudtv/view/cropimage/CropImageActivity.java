/*
 * Reads the crop settings from the starting intent in onCreate, decodes the input file once into
 * mBitmap, and finishes at once with no result when nothing could be decoded. Both buttons go
 * through onClick, and the activity finishes either way. The confirm button first runs saveCrop.
 * saveCrop cuts the largest centred region of the requested ratio from mBitmap, fits it to the
 * output box if asked, and writes it as a JPEG in the cache directory.
 */
package com.zaldenex.shenzhouyuncloudtv.view.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaldenex.shenzhouyuncloudtv.ImageService;
import com.zaldenex.shenzhouyuncloudtv.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片: shows "input_image_path"; "确定" writes the centre part at aspectX:aspectY, scaled to
 * fit outputX x outputY when "scale" is set, to a file of its own and returns its path in
 * "out_image_path". A missing or unreadable input, or "取消", returns no data.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
	
	private Bitmap mBitmap;
	private int mAspectX, mAspectY, mOutputX, mOutputY;
	private boolean mScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("input_image_path");
		// Clamped to at least 1 so saveCrop never divides by zero; a zero or negative extra
		// becomes 1.
		mAspectX = Math.max(intent.getIntExtra("aspectX", 1), 1);
		mAspectY = Math.max(intent.getIntExtra("aspectY", 1), 1);
		mOutputX = intent.getIntExtra("outputX", 0);
		mOutputY = intent.getIntExtra("outputY", 0);
		mScale = intent.getBooleanExtra("scale", false);
		// Decoding runs only for an existing regular file; otherwise mBitmap stays null and the
		// check below ends the activity.
		if (path != null && new File(path).isFile()) {
			mBitmap = new ImageService().decodeSampledBitmapFromFile(new File(path), mOutputX, mOutputY);
		}
		if (mBitmap == null) {
			finish();
			return;
		}
		setContentView(R.layout.crop_image_layout);
		((ImageView) findViewById(R.id.crop_image_img)).setImageBitmap(mBitmap);
		findViewById(R.id.crop_cancel_but).setOnClickListener(this);
		findViewById(R.id.crop_sure_but).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_sure_but) {
			String out = saveCrop();
			if (out != null) {
				// Only a successful write sets RESULT_OK; a failed write finishes with the default
				// result and no data, just as cancel does.
				setResult(RESULT_OK, new Intent().putExtra("out_image_path", out));
			}
		}
		finish();
	}

	/** Returns the written file's path, or null if it could not be written. */
	private String saveCrop() {
		int w = mBitmap.getWidth(), h = mBitmap.getHeight();
		// Starts from the full width and derives the height: a 400x300 bitmap at 1:1 gives 400
		// high, too tall, so the branch takes 300x300 and the offsets become (50, 0).
		int cropW = w, cropH = w * mAspectY / mAspectX;
		if (cropH > h) {
			cropH = h;
			cropW = h * mAspectX / mAspectY;
		}
		// Math.max keeps a side of at least 1 when integer division rounds a tiny side down to 0.
		Bitmap crop = Bitmap.createBitmap(mBitmap, (w - cropW) / 2, (h - cropH) / 2, Math.max(cropW, 1), Math.max(cropH, 1));
		if (mScale && mOutputX > 0 && mOutputY > 0) {
			// The smaller factor keeps the crop inside the box: 300x300 into 150x100 gives s =
			// min(0.5, 0.333) and a 100x100 result, so it may shrink or enlarge.
			float s = Math.min((float) mOutputX / crop.getWidth(), (float) mOutputY / crop.getHeight());
			crop = Bitmap.createScaledBitmap(crop, Math.max(Math.round(crop.getWidth() * s), 1), Math.max(Math.round(crop.getHeight() * s), 1), true);
		}
		// The timestamp in the name gives each confirm its own file, so an earlier result is not
		// overwritten.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
