package com.normelia.WaWaAndroid.domain;

/**
 * 我的奖励 (one award row or one withdrawal log row)
 */
public class MineAwardItem {

	private String id;
	private int type; // 0 奖励信息 else 提现日志
	private String nickName;
	private String pay; // 好友充值 (元)
	private String prize; // 我的奖励 (元)
	private String cash; // 提现 (元)
	private String ctime; // seconds since the epoch

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
