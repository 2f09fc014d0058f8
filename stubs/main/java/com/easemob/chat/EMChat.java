// Stand-in for the chat service SDK (EaseMob): called members only.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * The stand-in needs no setup.
	 */
	public void init(Context context) {
	}
}
