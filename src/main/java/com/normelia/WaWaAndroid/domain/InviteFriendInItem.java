/*
 * Holds one reward tier for inviting friends: a name pattern, the required count, the coin prize
 * and a status code; it parcels the four strings followed by the int status.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邀请好友奖励 (one invite-count award)
 */
public class InviteFriendInItem implements Parcelable {

	private String id;
	private String name; // MessageFormat pattern filled with num
	/**
	 * Kept as text, so it fills the name pattern unchanged through MessageFormat without gaining
	 * digit grouping.
	 */
	private String num;
	private String prizeNum; // 金币
	private int status; // 0 邀请 1 领取 2 已邀请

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrizeNum() {
		return prizeNum;
	}

	public void setPrizeNum(String prizeNum) {
		this.prizeNum = prizeNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this order in step with createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(num);
		dest.writeString(prizeNum);
		// status is the only int, written with writeInt after the strings and read with readInt at
		// the same position.
		dest.writeInt(status);
	}

	public static final Creator<InviteFriendInItem> CREATOR = new Creator<InviteFriendInItem>() {

		@Override
		public InviteFriendInItem createFromParcel(Parcel in) {
			InviteFriendInItem item = new InviteFriendInItem();
			// Reads id, name, num, prizeNum and then status, matching the write order field for
			// field.
			item.id = in.readString();
			item.name = in.readString();
			item.num = in.readString();
			item.prizeNum = in.readString();
			item.status = in.readInt();
			return item;
		}

		@Override
		public InviteFriendInItem[] newArray(int size) {
			return new InviteFriendInItem[size];
		}
	};
}
