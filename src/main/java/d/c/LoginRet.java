/*
 * Holds a login reply: status, user id and binding have getters and setters, while uploadUrl has
 * only a getter and so stays null unless set from outside the setters.
 */
package d.c;

/**
 * 登录返回结果
 */
public class LoginRet {
	private int status;
	private int userId;
	private int binding;
	private String uploadUrl;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getBinding() {
		return binding;
	}

	public void setBinding(int binding) {
		this.binding = binding;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}
}
