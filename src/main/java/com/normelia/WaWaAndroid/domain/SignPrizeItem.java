/*
 * Carries one sign-in reward entry (id, gold amounts, icon and an integer status) and makes it
 * Parcelable. writeToParcel writes five strings and one int in a fixed order. CREATOR reads them
 * back in that order through the setters into a fresh instance built by the no-arg constructor.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到奖励条目
 */
public class SignPrizeItem implements Parcelable {
	private String id; // 签到奖励ID
	private String gold;
	private String appGold;
	private String showIcon; // 展示图标
	/**
	 * The only primitive field: it defaults to 0 when never set, and it is parcelled with writeInt
	 * and readInt rather than as a string.
	 */
	private int status; // 状态
	private String appPayGold;

	public SignPrizeItem() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getAppGold() {
		return appGold;
	}

	public void setAppGold(String appGold) {
		this.appGold = appGold;
	}

	public String getShowIcon() {
		return showIcon;
	}

	public void setShowIcon(String showIcon) {
		this.showIcon = showIcon;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAppPayGold() {
		return appPayGold;
	}

	public void setAppPayGold(String appPayGold) {
		this.appPayGold = appPayGold;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.gold);
		dest.writeString(this.appGold);
		dest.writeString(this.showIcon);
		// The int sits between showIcon and appPayGold in the stream. readInt must be called at
		// the same position in createFromParcel, or the string read that follows lands on the
		// int's bytes.
		dest.writeInt(this.status);
		dest.writeString(this.appPayGold);
	}

	public static final Parcelable.Creator<SignPrizeItem> CREATOR = new Parcelable.Creator<SignPrizeItem>() {

		@Override
		public SignPrizeItem createFromParcel(Parcel source) {
			// Uses the public no-arg constructor, so that constructor must remain for unparceling
			// to work.
			SignPrizeItem signPrizeItem = new SignPrizeItem();
			signPrizeItem.setId(source.readString());
			signPrizeItem.setGold(source.readString());
			signPrizeItem.setAppGold(source.readString());
			signPrizeItem.setShowIcon(source.readString());
			signPrizeItem.setStatus(source.readInt());
			signPrizeItem.setAppPayGold(source.readString());
			return signPrizeItem;
		}

		@Override
		public SignPrizeItem[] newArray(int size) {
			return new SignPrizeItem[size];
		}
	};
}
