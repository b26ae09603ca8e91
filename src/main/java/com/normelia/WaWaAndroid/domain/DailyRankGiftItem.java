package com.normelia.WaWaAndroid.domain;

/**
 * 榜单奖励 (one gift of a rank row)
 */
public class DailyRankGiftItem {

	private String did; // "-1" 金币, "-99" 随机娃娃
	private String num;
	private String size;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
