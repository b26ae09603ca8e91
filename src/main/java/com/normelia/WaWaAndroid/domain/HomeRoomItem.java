/*
 * Holds one room entry of 27 string and int fields and makes it Parcelable so it can be handed
 * between Android components. writeToParcel writes the fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back through the setters in that sequence. Both lists must
 * stay aligned in order and type, because a Parcel stores values by position, not by name. The
 * remaining methods are plain accessors with no validation.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeRoomItem implements Parcelable{

	/**
	 * Android needs this public static CREATOR field, found by name, to rebuild HomeRoomItem
	 * objects from a Parcel.
	 */
	public static final Creator<HomeRoomItem> CREATOR = new Creator<HomeRoomItem>(){

		@Override
		public HomeRoomItem createFromParcel(Parcel source) {
			// Fields not yet read keep their defaults: null for strings, 0 for ints.
			HomeRoomItem roomItem = new HomeRoomItem();
			// The stream starts with the int id, so the first read must be readInt. Starting with
			// readString would misread this value and shift every field after it.
			roomItem.setId(source.readInt());
			roomItem.setRoomEid(source.readString());
			roomItem.setRoomBgImg(source.readString());
			roomItem.setRoomName(source.readString());
			roomItem.setRoomInfo(source.readString());
			roomItem.setRoomState(source.readString());
			roomItem.setRoomTag(source.readString());
			roomItem.setRoomPrice(source.readString());
			roomItem.setRoomSize(source.readString());
			roomItem.setRoomTag2(source.readString());
			roomItem.setFrontStream(source.readString());
			roomItem.setSideStream(source.readString());
			roomItem.setDollId(source.readString());
			roomItem.setDiscountPrice(source.readString());
			roomItem.setSortId(source.readString());
			// shuffId is read as an int in the middle of the string fields, matching the writeInt
			// at the same position in writeToParcel.
			roomItem.setShuffId(source.readInt());
			// The setter name here is setFlagrand, without the underscore used for similar fields
			// in the other item classes, so copying code between them needs care.
			roomItem.setFlagrand(source.readString());
			roomItem.setRoomMid(source.readString());
			// flagNum is the third int in the stream and sits between roomMid and realPrice.
			roomItem.setFlagNum(source.readInt());
			roomItem.setRealPrice(source.readString());
			
			// The master_ fields follow realPrice in both methods.
			roomItem.setMaster_head(source.readString());
			roomItem.setMaster_uid(source.readString());
			roomItem.setMaster_catched(source.readString());
			
			roomItem.setIsDiamond(source.readString());
			// diamondSort is the fourth and last int in the stream.
			roomItem.setDiamondSort(source.readInt());
			roomItem.setDiamondPrice(source.readString());
			roomItem.setDiamondDiscountPrice(source.readString());
			return roomItem;
		}

		@Override
		public HomeRoomItem[] newArray(int size) {
			return new HomeRoomItem[size];
		}
	};
	
	/**
	 * The only field written first as an int; every other read position depends on it coming
	 * first.
	 */
	private int id;
	private String roomEid;
	private String roomBgImg;
	private String roomName;
	private String roomInfo;    
	/**
	 * Room state is kept as a raw string; this class neither checks nor interprets its values.
	 */
	private String roomState;    
	private String roomTag;    
	/**
	 * Prices are strings, so callers must parse them before any arithmetic.
	 */
	private String roomPrice;    
	private String roomSize; //大小   2  - 7     
	private String roomTag2;//标签2  
	private String frontStream;//正面视频流    
	private String sideStream; //侧面视频留   
	private String dollId;//娃娃id    
	private String discountPrice;//优惠金额  
	private String sortId; // 0所有 1第一名 2第2名 3第3名 4第4名 5第5名
	private int shuffId; //0 免费  1 付费    
	private String flagrand;
	private String roomMid; //娃娃机mid    
	private int flagNum;//排队人数    
	private String realPrice;//折扣后的价格 
	
	private String master_head;
	private String master_uid;
	private String master_catched;
	
	private String isDiamond;
	private int diamondSort;
	private String diamondPrice;
	private String diamondDiscountPrice;
	
	@Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(id);
    	dest.writeString(roomEid);
    	dest.writeString(roomBgImg);
    	dest.writeString(roomName);
    	dest.writeString(roomInfo);
    	dest.writeString(roomState);
    	dest.writeString(roomTag);
    	dest.writeString(roomPrice);
    	dest.writeString(roomSize);
    	dest.writeString(roomTag2);
    	dest.writeString(frontStream);
    	dest.writeString(sideStream);
    	dest.writeString(dollId);
    	dest.writeString(discountPrice);
    	dest.writeString(sortId);
    	// shuffId is written with writeInt, and the paired read uses readInt at the same position.
    	dest.writeInt(shuffId);
    	dest.writeString(flagrand);
    	dest.writeString(roomMid);
    	// flagNum also goes out as an int, after roomMid.
    	dest.writeInt(flagNum);
    	dest.writeString(realPrice);
    	dest.writeString(master_head);
    	dest.writeString(master_uid);
    	dest.writeString(master_catched);
    	dest.writeString(isDiamond);
    	// diamondSort is written as an int between the isDiamond and diamondPrice strings.
    	dest.writeInt(diamondSort);
    	dest.writeString(diamondPrice);
    	dest.writeString(diamondDiscountPrice);
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRoomEid() {
		return roomEid;
	}

	public void setRoomEid(String roomEid) {
		this.roomEid = roomEid;
	}

	public String getRoomBgImg() {
		return roomBgImg;
	}

	public void setRoomBgImg(String roomBgImg) {
		this.roomBgImg = roomBgImg;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomInfo() {
		return roomInfo;
	}

	public void setRoomInfo(String roomInfo) {
		this.roomInfo = roomInfo;
	}

	public String getRoomState() {
		return roomState;
	}

	public void setRoomState(String roomState) {
		this.roomState = roomState;
	}

	public String getRoomTag() {
		return roomTag;
	}

	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}

	public String getRoomPrice() {
		return roomPrice;
	}

	public void setRoomPrice(String roomPrice) {
		this.roomPrice = roomPrice;
	}

	public String getRoomSize() {
		return roomSize;
	}

	public void setRoomSize(String roomSize) {
		this.roomSize = roomSize;
	}

	public String getRoomTag2() {
		return roomTag2;
	}

	public void setRoomTag2(String roomTag2) {
		this.roomTag2 = roomTag2;
	}

	public String getFrontStream() {
		return frontStream;
	}

	public void setFrontStream(String frontStream) {
		this.frontStream = frontStream;
	}

	public String getSideStream() {
		return sideStream;
	}

	public void setSideStream(String sideStream) {
		this.sideStream = sideStream;
	}

	public String getDollId() {
		return dollId;
	}

	public void setDollId(String dollId) {
		this.dollId = dollId;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public int getShuffId() {
		return shuffId;
	}

	public void setShuffId(int shuffId) {
		this.shuffId = shuffId;
	}

	/**
	 * The getter keeps the same name as the field and setter, flagrand, with no underscore.
	 */
	public String getFlagrand() {
		return flagrand;
	}

	public void setFlagrand(String flagrand) {
		this.flagrand = flagrand;
	}

	public String getRoomMid() {
		return roomMid;
	}

	public void setRoomMid(String roomMid) {
		this.roomMid = roomMid;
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
	
}
