package com.zaldenex.shenzhouyuncloudtv.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面栈
 */
public class ActivityManager {
	private static final ActivityManager INSTANCE = new ActivityManager();
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static ActivityManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * 关闭所有界面
	 */
	public void removeAllActivity() {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}
}
