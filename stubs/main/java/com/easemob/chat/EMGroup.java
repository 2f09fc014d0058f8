// Stand-in for the chat service SDK (EaseMob): called members only.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Equal by group id, because groups read back from file are used as map keys.
 */
public class EMGroup {

	private String groupId;
	private String groupName;
	private String owner;
	private List<String> members = new ArrayList<String>();

	public EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public List<String> getMembers() {
		return members;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EMGroup)) {
			return false;
		}
		String id = ((EMGroup) o).groupId;
		return groupId == null ? id == null : groupId.equals(id);
	}

	@Override
	public int hashCode() {
		return groupId == null ? 0 : groupId.hashCode();
	}
}
