/*
 * Holds one daily task as a plain bean: an id, a name pattern with its progress text, a status
 * code, prize fields and a type, each set one at a time through its setter.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 每日任务 (one row of ret.task.list)
 */
public class DailyTaskItem {

	private int id;
	private String name; // MessageFormat pattern filled with num
	/**
	 * Kept as a String so it drops into the name pattern unchanged: a pattern "Done {0} times"
	 * with num "1000" gives "Done 1000 times", whereas an Integer argument could gain locale
	 * grouping such as "1,000".
	 */
	private String num;
	private int status; // 0 未完成 1 可领取 2 已领取
	private int taskNum;
	private int prizeId;
	private int prizeNum;
	private int score;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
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

	public void setScore(int score) {
		this.score = score;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
