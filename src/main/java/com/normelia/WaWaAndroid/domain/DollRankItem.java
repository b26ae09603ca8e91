/*
 * Holds one doll-ranking row as a plain bean; unlike DailyRankItem, its count and place are ints
 * rather than text, so they can be compared without parsing.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 娃娃周榜条目 (one row of the weekly doll rank)
 */
public class DollRankItem {

	/**
	 * Write-only here: uid has a setter but no getter.
	 */
	private String uid;
	private String nickName;
	private String headFile;
	private int num; // 抓中个数
	private int mineNum; // 名次, -1 when not ranked

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadFile() {
		return headFile;
	}

	public void setHeadFile(String headFile) {
		this.headFile = headFile;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getMineNum() {
		return mineNum;
	}

	public void setMineNum(int mineNum) {
		this.mineNum = mineNum;
	}
}
