// Stand-in for the chat service SDK (EaseMob): called members only.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/**
	 * 与真实服务一样在后台线程回调；用户名和密码都不为空即登录成功
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Any non-empty pair succeeds here, whereas the real SDK checks the credentials
				// with the chat server.
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					callback.onError(-1, "invalid user or password");
				} else {
					callback.onSuccess();
				}
			}
		}).start();
	}

	/**
	 * The stand-in keeps no session, so there is nothing to end.
	 */
	public void logout() {
	}

	/**
	 * The stand-in keeps no conversations, so there is nothing to load.
	 */
	public void loadAllConversations() {
	}
}
