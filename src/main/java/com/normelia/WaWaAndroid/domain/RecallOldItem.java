/*
 * Holds one recalled player: id, nickname, head picture and recall time, all as strings.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 召回记录 (one recalled old player)
 */
public class RecallOldItem {

	private String uid;
	private String nickName;
	private String headFile;
	/**
	 * Parse it to a long and multiply by 1000 before building a java.util.Date, which counts
	 * milliseconds.
	 */
	private String recall_time; // seconds since the epoch

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setHeadFile(String headFile) {
		this.headFile = headFile;
	}

	public String getRecall_time() {
		return recall_time;
	}

	public void setRecall_time(String recall_time) {
		this.recall_time = recall_time;
	}
}
