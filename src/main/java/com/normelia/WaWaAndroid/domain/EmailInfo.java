package com.normelia.WaWaAndroid.domain;

/**
 * 邮件 (one mail of mail/mailList)
 */
public class EmailInfo {

	private int type;
	private int ctime; // seconds since the epoch
	private int status; // 2 已领取
	private String content;
	private String goldimg; // "false", "diamond" or a doll picture
	private String goldnum; // "-1" for no attachment
	private String isDelete; // "true" when old enough to delete

	public void setType(int type) {
		this.type = type;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGoldimg() {
		return goldimg;
	}

	public void setGoldimg(String goldimg) {
		this.goldimg = goldimg;
	}

	public String getGoldnum() {
		return goldnum;
	}

	public void setGoldnum(String goldnum) {
		this.goldnum = goldnum;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
}
