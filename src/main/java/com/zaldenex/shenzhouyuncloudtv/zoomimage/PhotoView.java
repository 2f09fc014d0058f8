/*
 * Sends every touch to a ScaleGestureDetector that reports back to this view; the view keeps its
 * own matrix and the total zoom in mScale. The first pinch copies the fitted image matrix and
 * switches to matrix scaling. Each scale step then multiplies that matrix about the focus point.
 * Events with more than one finger reach ImageView only as a cancel.
 */
package com.zaldenex.shenzhouyuncloudtv.zoomimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (1x to 3x round the fingers); back at 1x it fits again.
 * A pinch is not taken as a click.
 */
public class PhotoView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	
	private static final float MAX_SCALE = 3f;
	private final ScaleGestureDetector mScaleDetector;
	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, single-finger ones included, so it can track where
		// a pinch starts.
		mScaleDetector.onTouchEvent(event);
		if (event.getPointerCount() > 1) {
			// A copy marked ACTION_CANCEL clears any press ImageView began with the first finger;
			// the copy is recycled because obtain created it.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Clamps the total zoom, not the step: at 2.5 a factor of 1.5 gives 3, so the matrix is
		// scaled by 3 / 2.5 = 1.2.
		float scale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
		mMatrix.postScale(scale / mScale, scale / mScale, detector.getFocusX(), detector.getFocusY());
		mScale = scale;
		// At exactly 1x FIT_CENTER replaces the matrix, so the next pinch copies the fitted matrix
		// afresh in onScaleBegin.
		if (mScale == 1f) {
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			setImageMatrix(mMatrix);
		}
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
}
