/*
 * Holds the fields of one pushed message, filled through setters; realm and cmd can be set but not
 * read back. The getContent flag and the content text are separate fields that the class never
 * ties together.
 */
package d.c;

/**
 * 服务器推送的消息；content为空时由详情界面向服务器获取
 */
public class PushMsg {
	private String id;
	private String title;
	private String content;
	private String time;
	private String kindId;
	private String kindName;
	private String groupId;
	private int realm;
	private int cmd;
	/**
	 * Independent of content: setting one never changes the other, so a caller must keep them
	 * consistent.
	 */
	private boolean getContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getKindId() {
		return kindId;
	}

	public void setKindId(String kindId) {
		this.kindId = kindId;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setRealm(int realm) {
		this.realm = realm;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public boolean isGetContent() {
		return getContent;
	}

	public void setGetContent(boolean getContent) {
		this.getContent = getContent;
	}
}
