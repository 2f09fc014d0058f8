package com.nordevan;

import android.content.Context;

import com.zaldenex.shenzhouyuncloudtv.R;

/**
 * 按名称查找资源id。Smile在类加载时以null调用getInstance，所以这里不依赖Context，而是读取R.drawable的字段。
 */
public class ResoureExchange {

	private static ResoureExchange instance = new ResoureExchange();

	private ResoureExchange() {
	}

	public static ResoureExchange getInstance(Context context) {
		return instance;
	}

	/**
	 * Returns 0 when no drawable has that name.
	 */
	public int getDrawableId(String name) {
		try {
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
