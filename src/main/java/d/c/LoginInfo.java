/*
 * Keeps a list of saved username and password pairs, with a text form "user:pass;user:pass;" that
 * getLoginInfoList parses and getLoginInfoString writes back. checkLoginInfoList moves an account
 * to the front or adds it there, so the list stays newest first, while checkLoginInfoList2 only
 * removes the account.
 */
package d.c;

import java.util.LinkedList;

public class LoginInfo {
	private boolean bCheck = false;
	private String mStrUsername;
	private String mStrPassword;
	
	public boolean isbCheck() {
		return bCheck;
	}

	public void setbCheck(boolean bCheck) {
		this.bCheck = bCheck;
	}

	public String getmStrUsername() {
		return mStrUsername;
	}
	public void setmStrUsername(String mStrUsername) {
		this.mStrUsername = mStrUsername;
	}
	public String getmStrPassword() {
		return mStrPassword;
	}
	public void setmStrPassword(String mStrPassword) {
		this.mStrPassword = mStrPassword;
	}
	
	public static LinkedList<LoginInfo> getLoginInfoList(String strLoginInfo) {
		LinkedList<LoginInfo> infoList = new LinkedList<LoginInfo>();
		
		String[] strArray = strLoginInfo.split(";");
		if (null != strArray) {
			for (int i = 0; i < strArray.length; i++) {
				// The limit of -1 keeps trailing empty fields, so "bob:" gives ["bob", ""] and is
				// kept with an empty password instead of being dropped. Parts after the second are
				// ignored, and an empty input string yields an empty list.
				String[] strArray2 = strArray[i].split(":", -1);
				if (null != strArray2 && strArray2.length >= 2) {
					LoginInfo info = new LoginInfo();
					info.setmStrUsername(strArray2[0]);
					info.setmStrPassword(strArray2[1]);
					
					infoList.add(info);
				}
			}
		}
		
		return infoList;
	}
	
	public static void checkLoginInfoList(LinkedList<LoginInfo> infoList, 
			String strUsername, String strPassword) {
		for (int i = 0; i < infoList.size(); i++) {
			LoginInfo info = infoList.get(i);
			// strUsername must not be null. Only the first matching entry is removed, because the
			// loop breaks right after it.
			if (strUsername.equals(info.getmStrUsername())) {
				infoList.remove(info);
				break;
			}
		}
		
		LoginInfo info = new LoginInfo();
		info.setmStrUsername(strUsername);
		info.setmStrPassword(strPassword);
		infoList.add(0, info);
	}
	
	public static void checkLoginInfoList2(LinkedList<LoginInfo> infoList, 
			String strUsername, String strPassword) {
		for (int i = 0; i < infoList.size(); i++) {
			LoginInfo info = infoList.get(i);
			if (strUsername.equals(info.getmStrUsername())) {
				infoList.remove(info);
				break;
			}
		}
	}
	
	public static String getLoginInfoString(LinkedList<LoginInfo> infoList) {
		String str = "";
		
		for (int i = 0; i < infoList.size(); i++) {
			LoginInfo info = infoList.get(i);
			
			str += info.getmStrUsername() + ":";
			str += info.getmStrPassword() + ";";
		}
		
		return str;
	}
}
