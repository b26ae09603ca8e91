/*
 * A plain request body that fastjson serializes to JSON, with a fixed property order.
 */
package com.normelia.WaWaAndroid.domain;

import com.alibaba.fastjson.annotation.JSONType;

import java.util.Map;

/**
 * Makes fastjson write userToken, dolls and then address, in this order.
 */
@JSONType(orders = {"userToken","dolls","address"})
public class PickUpDollItem {

	private String userToken;
	// A string-keyed map of integers, which fastjson writes as a JSON object.
	private Map<String,Integer> dolls;
	private PickupDollAddressItem address;

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public Map<String, Integer> getDolls() {
		return dolls;
	}

	public void setDolls(Map<String, Integer> dolls) {
		this.dolls = dolls;
	}

	public PickupDollAddressItem getAddress() {
		return address;
	}

	public void setAddress(PickupDollAddressItem address) {
		this.address = address;
	}
}
