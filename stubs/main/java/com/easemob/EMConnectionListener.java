// Stand-in for the chat service SDK (EaseMob): called members only.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
