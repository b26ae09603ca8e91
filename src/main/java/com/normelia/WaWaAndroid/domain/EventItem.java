/*
 * Carries one event between parts of the app: a fixed name plus an optional position, hint text,
 * doll count and home flag.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * EventBus事件 (msg names the event; pos, hint, dollNum and home carry its data)
 */
public class EventItem {

	private String msg;
	private int pos;
	private String hint;
	private int dollNum;
	private boolean home;

	/**
	 * msg has no setter, so an event's name is fixed at creation; pos, hint, dollNum and home stay
	 * 0, null, 0 and false until they are set.
	 */
	public EventItem(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getDollNum() {
		return dollNum;
	}

	public void setDollNum(int dollNum) {
		this.dollNum = dollNum;
	}

	public boolean isHome() {
		return home;
	}

	public void setHome(boolean home) {
		this.home = home;
	}
}
