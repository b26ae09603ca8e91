package com.normelia.WaWaAndroid.domain;

/**
 * 进房间数据 (the "data" part of the enter-room websocket frame)
 */
public class Data {

	private int mid; // 机器mid

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}
}
