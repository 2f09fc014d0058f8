/*
 * Holds one alarm message as strings: a camera id and name, the IP and port of the server that
 * camera sits on, and a picture URL. getAlarm builds it from JSON text.
 */
package d.c;

import java.io.Serializable;

import org.json.JSONObject;

public class PushAlarmInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sxtId;			// 摄像头Id
	private String sxtName;			// 摄像头名称
	private String transIp;			// 摄像头所在 服务器的IP
	private String transPort;		// 摄像头所在 服务器的 端口
	private String picUrl;			// 图片URL
	
	public String getSxtId() {
		return sxtId;
	}
	public void setSxtId(String sxtId) {
		this.sxtId = sxtId;
	}
	public String getSxtName() {
		return sxtName;
	}
	public void setSxtName(String sxtName) {
		this.sxtName = sxtName;
	}
	public String getTransIp() {
		return transIp;
	}
	public void setTransIp(String transIp) {
		this.transIp = transIp;
	}
	public String getTransPort() {
		return transPort;
	}
	public void setTransPort(String transPort) {
		this.transPort = transPort;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	/**
	 * All five keys must be present. JSONObject.getString throws when a key is missing and the
	 * constructor throws on malformed text. In either case the exception is printed and null is
	 * returned, so callers must check for null and never get a half-filled object.
	 */
	public static PushAlarmInfo getAlarm(String strExtras) {
		PushAlarmInfo info = new PushAlarmInfo();
		
		try {
			JSONObject obj = new JSONObject(strExtras);
			
			info.setSxtId(obj.getString("sxtId"));
			info.setSxtName(obj.getString("sxtName"));
			info.setTransIp(obj.getString("transIp"));
			info.setTransPort(obj.getString("transPort"));
			info.setPicUrl(obj.getString("picUrl"));
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		
		return info;
	}
}
