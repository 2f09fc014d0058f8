/*
 * Holds a chat account registration reply: an int status plus a user name and password, each with
 * a plain getter and setter and no checks.
 */
package d.c;

/**
 * 注册聊天账号返回结果
 */
public class RegistRet {
	private int status;
	private String userName;
	private String password;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
