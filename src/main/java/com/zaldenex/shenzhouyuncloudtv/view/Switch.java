package com.zaldenex.shenzhouyuncloudtv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaldenex.shenzhouyuncloudtv.R;

/**
 * 开关: a click toggles it and tells the listener. setChecked alone does not.
 */
public class Switch extends View {
	
	public interface OnChangedListener {
		void OnChanged(Switch wiperSwitch, boolean checkState);
	}
	
	private boolean mChecked;
	private OnChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
	
	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}
	
	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}
	
	@Override
	public boolean performClick() {
		setChecked(!mChecked);
		if (mListener != null) {
			mListener.OnChanged(this, mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(getResources().getColor(mChecked ? R.color.orange : R.color.grey));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(getResources().getColor(R.color.white));
		canvas.drawCircle(mChecked ? w - r : r, r, r - 3, mPaint);
	}
}
