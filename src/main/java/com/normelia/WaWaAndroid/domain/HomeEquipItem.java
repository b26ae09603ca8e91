/*
 * Holds one listing entry of string and int fields, and lets Android pass it between components as
 * a Parcel. writeToParcel writes all 28 fields as a flat sequence, and CREATOR.createFromParcel
 * reads them back through the setters in the same order. Together the two methods form one
 * positional format: adding, removing or reordering a field on one side but not the other shifts
 * every later value. The getters and setters only store and return values, with no checks.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeEquipItem implements Parcelable{
	/**
	 * Android finds this public static CREATOR field by name when it rebuilds instances, so
	 * unparcelling this type fails at runtime without it.
	 */
	public static final Creator<HomeEquipItem> CREATOR = new Creator<HomeEquipItem>() {

		@Override
		public HomeEquipItem createFromParcel(Parcel source) {
			// Starts from the no-argument constructor, so each field keeps its default (null or 0)
			// until its value is read.
			HomeEquipItem item = new HomeEquipItem();
			// Each readString takes the next value in the parcel, so this sequence must match
			// writeToParcel line for line. For example, swapping the first two reads would put the
			// value written from mid into eid, and the reverse.
			item.setEid(source.readString());
			item.setMid(source.readString());
			item.setName(source.readString());
			item.setPic(source.readString());
			item.setFlag(source.readString());
			item.setFlag2(source.readString());
			item.setFlag_rand(source.readString());
			item.setPrice(source.readString());
			item.setDiscountPrice(source.readString());
			item.setLuckyFlag(source.readString());
			item.setDollId(source.readString());
			item.setDollSize(source.readString());
			item.setSortId(source.readString());
			
			item.setMaster_head(source.readString());
			item.setMaster_uid(source.readString());
			item.setMaster_catched(source.readString());
			item.setType(source.readString());
			item.setShelftime(source.readString());
			item.setFront_stream(source.readString());
			item.setSide_stream(source.readString());
			// The parcel holds flagNum as an int, so it is read with readInt; reading it as a
			// string here would misalign every field after it.
			item.setFlagNum(source.readInt());
			item.setRealPrice(source.readString());
			item.setShuffId(source.readInt());

			item.setMidState(source.readString());
			
			// The diamond group comes last in both methods: one string, the int diamondSort, then
			// two strings.
			item.setIsDiamond(source.readString());
			item.setDiamondSort(source.readInt());
			item.setDiamondPrice(source.readString());
			item.setDiamondDiscountPrice(source.readString());
			return item;
		}

		@Override
		public HomeEquipItem[] newArray(int size) {
			return new HomeEquipItem[size];
		}
	};

	private String eid;// 娃娃机唯一标识码
	private String mid;
	private String name;
	private String pic;
	private String flag;
	private String flag2;
	private String flag_rand;
	/**
	 * Prices are kept as strings, so callers must parse them before doing arithmetic; this class
	 * does no conversion.
	 */
	private String price;
	private String discountPrice;	
	private String luckyFlag;	
	private String dollId;//所抓娃娃id 
	private String dollSize;//大小   2  - 7 
	private String sortId;// 0所有 1第一名 2第2名 3第3名 4第4名 5第5名
	
	private String master_head;
	private String master_uid;
	private String master_catched;
	
	private String type;//类型 “show”秀抓  “assist”  空闲状态  “catching”抓娃娃
	private String shelftime;//秀上架时间
	private String front_stream;//正面视频流
	private String side_stream;//侧面视频流
	/**
	 * This is an int, unlike most fields, so an item that was never given a value reports 0 rather
	 * than null.
	 */
	private int flagNum;//排队人数
	private String realPrice;//折扣后的价格
	/**
	 * Also an int, so it defaults to 0 when unset, which is the same value as a real 0.
	 */
	private int shuffId;//0 免费  1 付费
	private String midState;//MidState 0：可玩 1：排队 2：维护
	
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
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getLuckyFlag() {
		return luckyFlag;
	}
	public void setLuckyFlag(String luckyFlag) {
		this.luckyFlag = luckyFlag;
	}
	public String getDollId() {
		return dollId;
	}
	public void setDollId(String dollId) {
		this.dollId = dollId;
	}
	public String getDollSize() {
		return dollSize;
	}
	public void setDollSize(String dollSize) {
		this.dollSize = dollSize;
	}
	public String getSortId() {
		return sortId;
	}
	public void setSortId(String sortId) {
		this.sortId = sortId;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getShelftime() {
		return shelftime;
	}
	public void setShelftime(String shelftime) {
		this.shelftime = shelftime;
	}
	public String getFront_stream() {
		return front_stream;
	}
	public void setFront_stream(String front_stream) {
		this.front_stream = front_stream;
	}
	public String getSide_stream() {
		return side_stream;
	}
	public void setSide_stream(String side_stream) {
		this.side_stream = side_stream;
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
	public int getShuffId() {
		return shuffId;
	}
	public void setShuffId(int shuffId) {
		this.shuffId = shuffId;
	}
	
	public String getMidState() {
		return midState;
	}
	public void setMidState(String midState) {
		this.midState = midState;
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

	/**
	 * Returns 0 because no field holds a file descriptor, and that is the only content this bit
	 * mask reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eid);
		dest.writeString(mid);
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeString(flag);
		dest.writeString(flag2);
		dest.writeString(flag_rand);
		dest.writeString(price);
		dest.writeString(discountPrice);
		dest.writeString(luckyFlag);
		dest.writeString(dollId);
		dest.writeString(dollSize);
		dest.writeString(sortId);
		
		dest.writeString(master_head);
		dest.writeString(master_uid);
		dest.writeString(master_catched);
		dest.writeString(type);
		dest.writeString(shelftime);
		dest.writeString(front_stream);
		dest.writeString(side_stream);
		// flagNum is written as an int, which matches the readInt in createFromParcel at the same
		// position.
		dest.writeInt(flagNum);
		dest.writeString(realPrice);
		dest.writeInt(shuffId);
		// midState comes directly after shuffId here and in createFromParcel, even though the
		// blank lines group the two methods differently.
		dest.writeString(midState);
		dest.writeString(isDiamond);
		dest.writeInt(diamondSort);
		dest.writeString(diamondPrice);
		dest.writeString(diamondDiscountPrice);
	}
}
