/*
 * Holds a smaller listing entry of 21 string and int fields and makes it Parcelable. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in that order
 * through the setters, so each read depends on its position. This order is not HomeEquipItem's,
 * because price and dollSize follow pic directly. The two parcel formats cannot be read with each
 * other's CREATOR. The accessors only store and return values.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeH5EquipItem implements Parcelable{

	/**
	 * The framework locates this static CREATOR by name to rebuild items from a Parcel.
	 */
	public static final Creator<HomeH5EquipItem> CREATOR = new Creator<HomeH5EquipItem>() {

		@Override
		public HomeH5EquipItem createFromParcel(Parcel source) {
			// A new item starts with null strings and zero ints, and each value read below
			// overwrites one field.
			HomeH5EquipItem item = new HomeH5EquipItem();
			// Every read takes the next value, so this list must keep the exact order and types of
			// writeToParcel.
			item.setEid(source.readString());
			item.setName(source.readString());
			item.setPic(source.readString());
			item.setPrice(source.readString());
			item.setDollSize(source.readString());
			item.setFlag(source.readString());
			item.setFlag2(source.readString());
			item.setFlag_rand(source.readString());
			item.setLuckyFlag(source.readString());
			item.setSortId(source.readString());
			item.setDiscountPrice(source.readString());
			// shuffId and flagNum are the two consecutive int slots, read with readInt to match
			// the writeInt calls.
			item.setShuffId(source.readInt());
			item.setFlagNum(source.readInt());
			item.setRealPrice(source.readString());
			
			// The three master_ fields are strings and come between realPrice and the diamond
			// group on both sides.
			item.setMaster_head(source.readString());
			item.setMaster_uid(source.readString());
			item.setMaster_catched(source.readString());
			
			item.setIsDiamond(source.readString());
			// diamondSort is the last int in the stream, between isDiamond and diamondPrice.
			item.setDiamondSort(source.readInt());
			item.setDiamondPrice(source.readString());
			item.setDiamondDiscountPrice(source.readString());
			return item;
		}

		@Override
		public HomeH5EquipItem[] newArray(int size) {
			return new HomeH5EquipItem[size];
		}
	};

	private String eid;
	private String name;
	private String pic;
	/**
	 * Stored as text, so callers must parse it before comparing or adding prices.
	 */
	private String price;
	private String dollSize;//大小   2  - 7 
	private String flag;
	private String flag2;
	private String flag_rand;
	private String luckyFlag;//1 表示幸运房间
	private String sortId;
	private String discountPrice;//优惠金额    
	/**
	 * As an int, this defaults to 0 when the field was never set.
	 */
	private int shuffId;//0 免费  1 付费    
	private int flagNum;//排队人数 
	private String realPrice;//折扣后的价格
	
	private String master_head;
	private String master_uid;
	private String master_catched;
	
	private String isDiamond;
	private int diamondSort;
	private String diamondPrice;
	private String diamondDiscountPrice;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDollSize() {
		return dollSize;
	}

	public void setDollSize(String dollSize) {
		this.dollSize = dollSize;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlag2() {
		return flag2;
	}

	public void setFlag2(String flag2) {
		this.flag2 = flag2;
	}

	public String getFlag_rand() {
		return flag_rand;
	}

	public void setFlag_rand(String flag_rand) {
		this.flag_rand = flag_rand;
	}

	public String getLuckyFlag() {
		return luckyFlag;
	}

	public void setLuckyFlag(String luckyFlag) {
		this.luckyFlag = luckyFlag;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getShuffId() {
		return shuffId;
	}

	public void setShuffId(int shuffId) {
		this.shuffId = shuffId;
	}

	public int getFlagNum() {
		return flagNum;
	}

	public void setFlagNum(int flagNum) {
		this.flagNum = flagNum;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	public String getMaster_head() {
		return master_head;
	}

	public void setMaster_head(String master_head) {
		this.master_head = master_head;
	}

	public String getMaster_uid() {
		return master_uid;
	}

	public void setMaster_uid(String master_uid) {
		this.master_uid = master_uid;
	}

	public String getMaster_catched() {
		return master_catched;
	}

	public void setMaster_catched(String master_catched) {
		this.master_catched = master_catched;
	}

	public String getIsDiamond() {
		return isDiamond;
	}

	public void setIsDiamond(String isDiamond) {
		this.isDiamond = isDiamond;
	}

	public int getDiamondSort() {
		return diamondSort;
	}

	public void setDiamondSort(int diamondSort) {
		this.diamondSort = diamondSort;
	}

	public String getDiamondPrice() {
		return diamondPrice;
	}

	public void setDiamondPrice(String diamondPrice) {
		this.diamondPrice = diamondPrice;
	}

	public String getDiamondDiscountPrice() {
		return diamondDiscountPrice;
	}

	public void setDiamondDiscountPrice(String diamondDiscountPrice) {
		this.diamondDiscountPrice = diamondDiscountPrice;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eid);
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeString(price);
		dest.writeString(dollSize);
		dest.writeString(flag);
		dest.writeString(flag2);
		dest.writeString(flag_rand);
		dest.writeString(luckyFlag);
		dest.writeString(sortId);
		dest.writeString(discountPrice);
		// The two ints go out back to back, matching the readInt pair in createFromParcel.
		dest.writeInt(shuffId);
		dest.writeInt(flagNum);
		dest.writeString(realPrice);
		
		dest.writeString(master_head);
		dest.writeString(master_uid);
		dest.writeString(master_catched);
		// The diamond group ends the stream, so new fields must be added at the same point on both
		// sides.
		dest.writeString(isDiamond);
		dest.writeInt(diamondSort);
		dest.writeString(diamondPrice);
		dest.writeString(diamondDiscountPrice);
	}
}
