/*
 * Holds one reward tier for friends' payments, with the same shape as InviteFriendInItem: four
 * strings and an int status, parcelled in declaration order.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 好友充值奖励 (one friend-pay award)
 */
public class InviteFriendPayItem implements Parcelable {

	private String id;
	private String name; // MessageFormat pattern filled with num
	/**
	 * Kept as text so it drops into the name pattern as is; a pattern containing {0}, filled with
	 * num "50", shows 50 in place of {0}.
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
		// Written last with writeInt; the reader must use readInt at the same spot, since a Parcel
		// stores no field names or types to check against.
		dest.writeInt(status);
	}

	public static final Creator<InviteFriendPayItem> CREATOR = new Creator<InviteFriendPayItem>() {

		@Override
		public InviteFriendPayItem createFromParcel(Parcel in) {
			InviteFriendPayItem item = new InviteFriendPayItem();
			item.id = in.readString();
			item.name = in.readString();
			item.num = in.readString();
			item.prizeNum = in.readString();
			// Read last, mirroring the writeInt above.
			item.status = in.readInt();
			return item;
		}

		@Override
		public InviteFriendPayItem[] newArray(int size) {
			return new InviteFriendPayItem[size];
		}
	};
}
