/*
 * Holds the address for a pickup request: three region ids as text, the street address, a mobile
 * number and a recipient name.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 提取地址 (the address part of the pickUpDoll request, written by fastjson)
 */
public class PickupDollAddressItem {

	/**
	 * Every field has both a getter and a setter, which a getter-based JSON writer such as
	 * fastjson needs in order to include it in the output.
	 */
	private String proviceId;
	private String cityId;
	private String areaId;
	private String address;
	private String mobile;
	private String name;

	public String getProviceId() {
		return proviceId;
	}

	public void setProviceId(String proviceId) {
		this.proviceId = proviceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
