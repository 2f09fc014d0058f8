/*
 * Reads the default display's metrics once, in the constructor, and keeps only the pixel height
 * for getHeight.
 */
package com.zaldenex.shenzhouyuncloudtv.view.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Display height of an activity, in pixels.
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
