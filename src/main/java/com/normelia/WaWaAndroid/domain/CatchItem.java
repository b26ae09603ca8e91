/*
 * Holds one catch-history row as strings: the doll id and name, the catcher's nickname and avatar,
 * the time and a video URL.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 抓中记录 (one row of the doll catch history)
 */
public class CatchItem {

	private String did; // 娃娃id (doll_id)
	private String nickName;
	private String head; // 头像 (avatar)
	private String ctime; // seconds since the epoch
	private String videoUrl;
	private String dollName;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * Returned as the raw string; Java dates count milliseconds, so a caller must parse it and
	 * multiply by 1000, which turns "1500000000" into 1500000000000.
	 */
	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getDollName() {
		return dollName;
	}

	public void setDollName(String dollName) {
		this.dollName = dollName;
	}
}
