package com.zaldenex.shenzhouyuncloudtv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;

/**
 * The three guide pages shown over the live view.
 */
public class GuideViewPagerAdapter extends PagerAdapter {

	private static final String[] PAGES = { "左右滑动画面，切换上一个或下一个摄像头",
			"双指缩放画面，单指拖动查看细节", "点击全屏或旋转手机，横屏观看" };

	private Context context;

	public GuideViewPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView page = new TextView(context);
		page.setText(PAGES[position]);
		page.setTextSize(18);
		page.setTextColor(context.getResources().getColor(R.color.white));
		page.setGravity(Gravity.CENTER);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
