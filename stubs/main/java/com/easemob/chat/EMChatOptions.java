// Stand-in for the chat service SDK (EaseMob): called members only.
package com.easemob.chat;

/** The stand-in sends no notifications, so nothing reads these options. */
public class EMChatOptions {

	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setUseRoster(boolean value) {
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
	}

	public void setNoticeBySound(boolean value) {
	}

	public void setNoticedByVibrate(boolean value) {
	}

	public void setUseSpeaker(boolean value) {
	}
}
