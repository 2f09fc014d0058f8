package com.nordevan.chat.domain;

/**
 * 聊天用户：帐号、密码、昵称、头像文件路径和通讯录分组字母
 */
public class User {

	private String username;
	private String password;
	private String nick;
	private String head;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Copies every field into user.
	 */
	public void copyTo(User user) {
		user.username = username;
		user.password = password;
		user.nick = nick;
		user.head = head;
		user.header = header;
	}
}
