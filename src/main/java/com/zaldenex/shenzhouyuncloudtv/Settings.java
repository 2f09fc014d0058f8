/*
 * Plain in-memory holder for three on/off message switches (platform, system, alarm), each false
 * by default. The string constants give the SharedPreferences file name and keys that
 * SettingsService uses to load and store them.
 */
package com.zaldenex.shenzhouyuncloudtv;

public class Settings {
	
	public static final String NAME = "settings";
	public static final String MSG_PLATFORM = "msg_platform";
	public static final String MSG_SYSTEM = "msg_system";
	public static final String MSG_ALARM = "msg_alarm";
	
	private boolean isOpenPlatformMsg = false;
	private boolean isOpenSystemMsg = false;
	private boolean isOpenAlarmMsg = false;
	
	public boolean isOpenPlatformMsg() {
		return isOpenPlatformMsg;
	}
	public void setOpenPlatformMsg(boolean isOpenPlatformMsg) {
		this.isOpenPlatformMsg = isOpenPlatformMsg;
	}
	public boolean isOpenSystemMsg() {
		return isOpenSystemMsg;
	}
	public void setOpenSystemMsg(boolean isOpenSystemMsg) {
		this.isOpenSystemMsg = isOpenSystemMsg;
	}
	public boolean isOpenAlarmMsg() {
		return isOpenAlarmMsg;
	}
	public void setOpenAlarmMsg(boolean isOpenAlarmMsg) {
		this.isOpenAlarmMsg = isOpenAlarmMsg;
	}
	
}
