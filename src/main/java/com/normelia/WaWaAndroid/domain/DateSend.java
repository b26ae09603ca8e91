package com.normelia.WaWaAndroid.domain;

/**
 * 发给服务器的websocket消息 (one frame, written by fastjson or Gson; fields stay in alphabetical
 * order and each has a getter, so both give the same JSON)
 */
public class DateSend {

	private String avatarInfo; // 101 登录
	private int code;
	private Data data; // 1 进房间
	private String phpToken; // 101 登录
	private int v_id; // 2 开始游戏

	public String getAvatarInfo() {
		return avatarInfo;
	}

	public void setAvatarInfo(String avatarInfo) {
		this.avatarInfo = avatarInfo;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public String getPhpToken() {
		return phpToken;
	}

	public void setPhpToken(String phpToken) {
		this.phpToken = phpToken;
	}

	public int getV_id() {
		return v_id;
	}

	public void setV_id(int v_id) {
		this.v_id = v_id;
	}
}
