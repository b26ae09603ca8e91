/*
 * Holds a sell request: the user's token and a map from doll id to the count to sell, both with
 * getters so a JSON writer emits them.
 */
package com.normelia.WaWaAndroid.domain;

import java.util.Map;

/**
 * 卖娃娃 (the sellDoll request, written by fastjson)
 */
public class SellDollItem {

	private String userToken;
	private Map<String, Integer> dolls; // did -> 个数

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
}
