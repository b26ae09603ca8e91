/*
 * Holds one banner as an image url, link target text and a title; title has a setter only, while
 * the image and link can be read back.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 轮播图 (one banner of bannerList)
 */
public class TopBarItem {

	private String imgUrl;
	private String data; // 跳转地址
	private String title;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
