/*
 * Holds one share-lottery record: the player's nickname and the prize won, as an id and a count.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 分享抽奖记录 (one row of ret.shareRecords)
 */
public class ShareUserItem {

	private String uid;
	private String nickName;
	private int prizeId; // -1 for coins, else a doll id
	/**
	 * Read together with prizeId: when prizeId is -1 it counts coins, otherwise it counts dolls of
	 * that id.
	 */
	private int prizeNum;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(int prizeId) {
		this.prizeId = prizeId;
	}

	public int getPrizeNum() {
		return prizeNum;
	}

	public void setPrizeNum(int prizeNum) {
		this.prizeNum = prizeNum;
	}
}
