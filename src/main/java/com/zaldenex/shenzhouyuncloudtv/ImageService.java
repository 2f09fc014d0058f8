package com.zaldenex.shenzhouyuncloudtv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes picture files at a reduced size.
 */
public class ImageService {
	
	/** Halves the size while both sides stay at least reqWidth x reqHeight; null if it cannot decode. */
	public Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= Math.max(reqWidth, 1) && options.outHeight / (sampleSize * 2) >= Math.max(reqHeight, 1)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
