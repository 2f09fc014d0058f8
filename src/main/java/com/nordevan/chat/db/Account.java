package com.nordevan.chat.db;

/**
 * 登录账号：视频帐号、聊天帐号、昵称和头像
 */
public class Account {

	private String videoUsername;
	private String videoPassword;
	private String chatUsername;
	private String chatPassword;
	private String nickname;
	private String head;

	public String getVideoUsername() {
		return videoUsername;
	}

	public void setVideoUsername(String videoUsername) {
		this.videoUsername = videoUsername;
	}

	public String getVideoPassword() {
		return videoPassword;
	}

	public void setVideoPassword(String videoPassword) {
		this.videoPassword = videoPassword;
	}

	public String getChatUsername() {
		return chatUsername;
	}

	public void setChatUsername(String chatUsername) {
		this.chatUsername = chatUsername;
	}

	public String getChatPassword() {
		return chatPassword;
	}

	public void setChatPassword(String chatPassword) {
		this.chatPassword = chatPassword;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
