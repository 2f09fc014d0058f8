/*
 * Holds one alarm as eight strings for node, camera, kind, message, picture and time, each set
 * through its own setter; the class declares no getters.
 */
package d.c;

/**
 * 报警信息
 */
public class AlarmInfo {
	private String nodeId, nodeName, cameraId, cameraName, kindName, msg, picture, datetime;

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
