// Stand-in for the chat service SDK (EaseMob): called members only.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in service's groups are the ones stored with createOrUpdateLocalGroup; none at start.
 */
public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	private Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Groups are kept in memory only, so there is nothing to load.
	 */
	public void loadAllGroups() {
	}

	public synchronized List<EMGroup> getGroupsFromServer() {
		// Returns a copy of the local map without contacting any server, unlike the real SDK,
		// which fetches the groups from the chat server.
		return new ArrayList<EMGroup>(groups.values());
	}

	public synchronized EMGroup getGroupFromServer(String groupId) {
		return groups.get(groupId);
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		if (group != null) {
			groups.put(group.getGroupId(), group);
		}
	}
}
