package com.normelia.WaWaAndroid.domain;

/**
 * 兑换分类 (one exchange category tab)
 */
public class ExchangeDollTitleItem {

	private String id; // 分类id, null for 全部
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
