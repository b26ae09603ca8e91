/*
 * Holds one player's show post as plain strings: its author, picture, text, review and scoring
 * values, and prize outcome. Being Parcelable lets Android pass it between components.
 * writeToParcel flattens all eighteen fields in a fixed order, and CREATOR.createFromParcel
 * rebuilds a new instance by reading them back through the setters in that same order, so the two
 * lists must always change together.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerShowItem  implements  Parcelable{
	private String id; // 秀秀id
	private String uid; // 用户id
	private String nickName; // 玩家昵称
	private String headFile; // 头像地址
	private String exchangeId; // 兑换条目id
	private String pic; // 秀秀图片
	private String body; // 秀秀文字
	private String status; // 状态
	private String ctime; // 创建时间
	/**
	 * The scores, opt_value and type are kept as unparsed strings like every other field, so any
	 * numeric use needs parsing by the caller.
	 */
	private String weekly_score;
	private String total_score;
	private String opt_value;
	private String type;
	private String audit_time;//审核时间
	/**
	 * These flags are held as strings rather than booleans, so they travel through the parcel as
	 * strings and may be null when never set.
	 */
	private String isPrize;//是否中奖
	private String prizeDollId;//中奖娃娃id
	private String prizeCoinNum;//中奖币数
	private String isSearch;//是否筛选结果
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getHeadFile() {
		return headFile;
	}
	public void setHeadFile(String headFile) {
		this.headFile = headFile;
	}
	public String getExchangeId() {
		return exchangeId;
	}
	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getWeekly_score() {
		return weekly_score;
	}
	public void setWeekly_score(String weekly_score) {
		this.weekly_score = weekly_score;
	}
	public String getTotal_score() {
		return total_score;
	}
	public void setTotal_score(String total_score) {
		this.total_score = total_score;
	}
	public String getOpt_value() {
		return opt_value;
	}
	public void setOpt_value(String opt_value) {
		this.opt_value = opt_value;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getAudit_time() {
		return audit_time;
	}
	public void setAudit_time(String audit_time) {
		this.audit_time = audit_time;
	}
	public String getIsPrize() {
		return isPrize;
	}
	public void setIsPrize(String isPrize) {
		this.isPrize = isPrize;
	}
	public String getPrizeDollId() {
		return prizeDollId;
	}
	public void setPrizeDollId(String prizeDollId) {
		this.prizeDollId = prizeDollId;
	}
	public String getPrizeCoinNum() {
		return prizeCoinNum;
	}
	public void setPrizeCoinNum(String prizeCoinNum) {
		this.prizeCoinNum = prizeCoinNum;
	}
	public String getIsSearch() {
		return isSearch;
	}
	public void setIsSearch(String isSearch) {
		this.isSearch = isSearch;
	}
	@Override
	public int describeContents() {
		// No field is a file descriptor, so no special content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel stores no field names, only a sequence of values. This write order must match
		// the read order in createFromParcel, because adding or moving a field on one side only
		// shifts every later value into the wrong field. writeString accepts null, so unset fields
		// come back as null after the round trip.
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(nickName);
		dest.writeString(headFile);
		dest.writeString(exchangeId);
		dest.writeString(pic);
		dest.writeString(body);
		dest.writeString(status);
		dest.writeString(ctime);
		dest.writeString(weekly_score);
		dest.writeString(total_score);
		dest.writeString(opt_value);
		dest.writeString(type);
		dest.writeString(audit_time);
		dest.writeString(isPrize);
		dest.writeString(prizeDollId);
		dest.writeString(prizeCoinNum);
		dest.writeString(isSearch);
	}
	/**
	 * Android looks up this static field by the name CREATOR when unparceling, so its name and its
	 * public static final modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<PlayerShowItem> CREATOR = new Parcelable.Creator<PlayerShowItem>() {

		@Override
		public PlayerShowItem createFromParcel(Parcel source) {
			// Built with the implicit no-arg constructor and filled through the setters, with one
			// readString per field in exactly the order writeToParcel wrote them.
			PlayerShowItem playerShowItem = new PlayerShowItem();
			playerShowItem.setId(source.readString());
			playerShowItem.setUid(source.readString());
			playerShowItem.setNickName(source.readString());
			playerShowItem.setHeadFile(source.readString());
			playerShowItem.setExchangeId(source.readString());
			playerShowItem.setPic(source.readString());
			playerShowItem.setBody(source.readString());
			playerShowItem.setStatus(source.readString());
			playerShowItem.setCtime(source.readString());
			playerShowItem.setWeekly_score(source.readString());
			playerShowItem.setTotal_score(source.readString());
			playerShowItem.setOpt_value(source.readString());
			playerShowItem.setType(source.readString());
			playerShowItem.setAudit_time(source.readString());
			playerShowItem.setIsPrize(source.readString());
			playerShowItem.setPrizeDollId(source.readString());
			playerShowItem.setPrizeCoinNum(source.readString());
			playerShowItem.setIsSearch(source.readString());
			return playerShowItem;
		}

		@Override
		public PlayerShowItem[] newArray(int size) {
			// The framework calls this to allocate typed arrays of this class, and every slot
			// starts out null.
			return new PlayerShowItem[size];
		}
	};
}
