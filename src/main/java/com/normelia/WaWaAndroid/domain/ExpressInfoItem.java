/*
 * Holds one step of a shipment's tracking history as two text fields, a date string and its
 * description, both read and written through plain accessors.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 物流信息 (one tracking step)
 */
public class ExpressInfoItem {

	private String date;
	private String desc;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
