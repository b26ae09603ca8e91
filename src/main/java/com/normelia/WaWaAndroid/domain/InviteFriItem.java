/*
 * Holds one invited friend as three strings: an id, the friend's name and the invite time.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 邀请的好友 (one invited friend)
 */
public class InviteFriItem {

	private String id;
	private String inviteName;
	/**
	 * Text, so parse it to a long and multiply by 1000 for java.util.Date, e.g. "60" becomes 60000
	 * ms.
	 */
	private String time; // seconds since the epoch

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInviteName() {
		return inviteName;
	}

	public void setInviteName(String inviteName) {
		this.inviteName = inviteName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
