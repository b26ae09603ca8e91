/*
 * Holds one ranking row as a plain bean filled through its setters: the player's identity, a score
 * as text, a row kind code and the gifts attached to the row, each one a DailyRankGiftItem.
 */
package com.normelia.WaWaAndroid.domain;

import java.util.List;

/**
 * 日榜/周榜条目 (one rank row)
 */
public class DailyRankItem {

	private String uid;
	private String nickName;
	private String headFile;
	private String num; // score shown as is
	private int type; // 1 邀请 2 抓中 3 充值 4 抓娃娃
	/**
	 * Stays null until setList_gifts is called, so code looping over getList_gifts must check for
	 * null first.
	 */
	private List<DailyRankGiftItem> list_gifts;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<DailyRankGiftItem> getList_gifts() {
		return list_gifts;
	}

	public void setList_gifts(List<DailyRankGiftItem> list_gifts) {
		this.list_gifts = list_gifts;
	}
}
