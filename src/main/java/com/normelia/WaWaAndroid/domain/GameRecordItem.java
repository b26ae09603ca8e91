/*
 * Holds one game record from the server and can travel inside an Intent or Bundle as a Parcelable.
 * writeToParcel flattens all eighteen String fields in declaration order, and CREATOR rebuilds a
 * new record by reading them back in that same order, so the two sequences form one contract.
 * Several fields (uid, eid, did, openId, is_strong, appeal_time, gm_time, utime) have setters
 * only, yet they still travel through the parcel.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏记录 (one row of user/getArClipLog)
 */
public class GameRecordItem implements Parcelable {

	/**
	 * All fields are Strings, codes included, so compare values such as result and appeal_status
	 * with equals, e.g. "0".equals(getResult()), not with ==.
	 */
	private String id;
	private String order_id;
	private String uid;
	private String eid;
	private String did;
	private String openId;
	private String result; // "0" 未抓中
	private String is_strong;
	private String video_url;
	private String appeal_status; // "0" 未申诉 "1" 申诉中 "2" 已处理
	private String appeal_time;
	private String appeal_content;
	private String gm_msg;
	private String gm_time;
	private String ctime;
	private String utime;
	private String name; // 娃娃名称
	private String pic; // 娃娃图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setIs_strong(String is_strong) {
		this.is_strong = is_strong;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getAppeal_status() {
		return appeal_status;
	}

	public void setAppeal_status(String appeal_status) {
		this.appeal_status = appeal_status;
	}

	public void setAppeal_time(String appeal_time) {
		this.appeal_time = appeal_time;
	}

	public String getAppeal_content() {
		return appeal_content;
	}

	public void setAppeal_content(String appeal_content) {
		this.appeal_content = appeal_content;
	}

	public String getGm_msg() {
		return gm_msg;
	}

	public void setGm_msg(String gm_msg) {
		this.gm_msg = gm_msg;
	}

	public void setGm_time(String gm_time) {
		this.gm_time = gm_time;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the written values is a file descriptor.
		return 0;
	}

	/**
	 * Keep this order in step with createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so a record whose fields were never set still round-trips,
		// with those fields null.
		dest.writeString(id);
		dest.writeString(order_id);
		dest.writeString(uid);
		dest.writeString(eid);
		dest.writeString(did);
		dest.writeString(openId);
		dest.writeString(result);
		dest.writeString(is_strong);
		dest.writeString(video_url);
		dest.writeString(appeal_status);
		dest.writeString(appeal_time);
		dest.writeString(appeal_content);
		dest.writeString(gm_msg);
		dest.writeString(gm_time);
		dest.writeString(ctime);
		dest.writeString(utime);
		dest.writeString(name);
		dest.writeString(pic);
	}

	/**
	 * Android looks up a static field named CREATOR to rebuild this class from a parcel, so
	 * renaming it breaks reading.
	 */
	public static final Creator<GameRecordItem> CREATOR = new Creator<GameRecordItem>() {

		@Override
		public GameRecordItem createFromParcel(Parcel in) {
			// Built with the implicit no-argument constructor and filled field by field, bypassing
			// the setters; each readString takes the next value in write order, so swapping two
			// reads, say uid and eid, would silently put each value into the other field.
			GameRecordItem item = new GameRecordItem();
			item.id = in.readString();
			item.order_id = in.readString();
			item.uid = in.readString();
			item.eid = in.readString();
			item.did = in.readString();
			item.openId = in.readString();
			item.result = in.readString();
			item.is_strong = in.readString();
			item.video_url = in.readString();
			item.appeal_status = in.readString();
			item.appeal_time = in.readString();
			item.appeal_content = in.readString();
			item.gm_msg = in.readString();
			item.gm_time = in.readString();
			item.ctime = in.readString();
			item.utime = in.readString();
			item.name = in.readString();
			item.pic = in.readString();
			return item;
		}

		@Override
		public GameRecordItem[] newArray(int size) {
			// Returns an array of the requested length with every slot null, used when an array of
			// records is read back from a parcel.
			return new GameRecordItem[size];
		}
	};
}
