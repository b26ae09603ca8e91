/*
 * Holds one announcement's title, body and picture for display; id and ctime can be set but have
 * no getters.
 */
package com.normelia.WaWaAndroid.domain;

/**
 * 公告 (one row of index/appAnounce ret.anounces)
 */
public class AnounceItem {

	private String id;
	private String title;
	private String body;
	private String pic; // 图片地址, "" for none
	private String ctime;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
