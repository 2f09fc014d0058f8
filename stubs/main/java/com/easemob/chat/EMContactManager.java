// Stand-in for the chat service SDK (EaseMob): called members only.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * The stand-in service holds no contacts; each call gives a new list the caller may add to.
	 */
	public List<String> getContactUserNames() {
		return new ArrayList<String>();
	}
}
