package com.nordevan;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zaldenex.shenzhouyuncloudtv.ImageService;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片和文件工具
 */
public class Utils {

	/** PNG bytes in Base64 (DEFAULT flags, as MainActivity decodes heads). */
	public static String bitmap2Base64String(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/** true if the directory exists or was made */
	public static boolean createDirectory(String path) {
		return Util.createDirectory(path);
	}

	public static Bitmap getBitmapFromFile(File file, int width, int height) {
		return new ImageService().decodeSampledBitmapFromFile(file, width, height);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
