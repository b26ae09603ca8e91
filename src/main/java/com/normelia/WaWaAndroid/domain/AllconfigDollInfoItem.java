/*
 * Holds one doll configuration entry as a Parcelable so it can be passed between Android
 * components: ids, name and picture, prices and point costs, the user's owned and selected counts,
 * and diamond options. writeToParcel writes every field in one fixed order, and CREATOR reads them
 * back in that same order, using the matching Parcel call for strings, ints and the id list.
 * Adding, removing or reordering a field means changing both sides together, or later values land
 * in the wrong fields. YesRankCommonAdapter reads the name and picture of entries returned by
 * UIUtils.getConfigDollInfo.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 娃娃配置项
 *
 */
public class AllconfigDollInfoItem implements Parcelable {
	/**
	 * 娃娃id
	 */
    private String did;
    /**
     * 娃娃名称
     */
    private String name;
    /**
     * 大图
     */
    private String pic;
    /**
     * 尺寸
     */
    private String size;
    /**
     * 价格
     */
    private String coins;
    /**
     * 兑换积分
     */
    private String exchange_point;
    /**
     * 兑换我的积分
     */
    private String exchange_need_point;
    /**
     * 我个数
     */
    private int mineNum;
    /**
     * 兑换次数
     */
    private int exchangeNum;
    /**
     * 位置id
     */
    private String positionId;
    /**
     * 抽中获得积分
     */
    private String discount_exchange_need_point;
    
    /**
     * 所有娃娃id（包括该娃娃id）
     */
    private List<String> list_dids;
    
    /**
     * 选择的个数
     */
    private int selectNum;
    
    /**
     * 递增后的娃娃id
     */
    private int exchangeNumSortId;
    
    /**
     * 娃娃从小到大的id
     */
    private String sortId;
    
    /**
     * 商品分类id
     */
    private String cateId;
    
    /**
     * 随机列表数字id（一个num id就是一轮随机）
     */
    private int shuffId;
    
    /**
     * 兑换可得积分
     */
    private String exchangedJifen;
    
    /**
     * 投币所需积分
     */
    private String postScore;
    
    /**
     * 是否可用钻石投币
     */
    private String isDiamond;
    
    /**
     * 投币所需钻石数量
     */
    private String diamond;
    
    
    
    
	/**
	 * Rebuilds an instance by reading values in exactly the order writeToParcel writes them. The
	 * types must match as well, since reading an int where a String was written shifts every later
	 * field.
	 */
	public static final Creator<AllconfigDollInfoItem> CREATOR=new Creator<AllconfigDollInfoItem>() {

        @Override
        public AllconfigDollInfoItem createFromParcel(Parcel in) {
        	// Starts from the default no-argument instance and fills it through the setters rather
        	// than a constructor.
        	AllconfigDollInfoItem d = new AllconfigDollInfoItem();
            d.setDid(in.readString());
            d.setName(in.readString());
            d.setPic(in.readString());
            d.setSize(in.readString());
            d.setCoins(in.readString());
            d.setExchange_point(in.readString());
            d.setExchange_need_point(in.readString());
            d.setMineNum(in.readInt());
            d.setExchangeNum(in.readInt());
            d.setPositionId(in.readString());
            d.setDiscount_exchange_need_point(in.readString());
            // Pairs with writeStringList: a null list written there comes back as null, and any
            // other list comes back as a new ArrayList.
            d.setList_dids(in.createStringArrayList());
            d.setSelectNum(in.readInt());
            d.setExchangeNumSortId(in.readInt());
            d.setSortId(in.readString());
            d.setCateId(in.readString());
            d.setShuffId(in.readInt());
            d.setExchangedJifen(in.readString());
            d.setPostScore(in.readString());
            d.setIsDiamond(in.readString());
            d.setDiamond(in.readString());
            return d;
        }

        @Override
        public AllconfigDollInfoItem[] newArray(int size) {
            // Required by Parcelable for building typed arrays; the elements start as null.
            return new AllconfigDollInfoItem[size];
        }
    };
	
	
    public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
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
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getCoins() {
		return coins;
	}
	public void setCoins(String coins) {
		this.coins = coins;
	}
	public String getExchange_point() {
		return exchange_point;
	}
	public void setExchange_point(String exchange_point) {
		this.exchange_point = exchange_point;
	}
	public String getExchange_need_point() {
		return exchange_need_point;
	}
	public void setExchange_need_point(String exchange_need_point) {
		this.exchange_need_point = exchange_need_point;
	}
	public int getMineNum() {
		return mineNum;
	}
	public void setMineNum(int mineNum) {
		this.mineNum = mineNum;
	}
	public int getExchangeNum() {
		return exchangeNum;
	}
	public void setExchangeNum(int exchangeNum) {
		this.exchangeNum = exchangeNum;
	}
	public String getPositionId() {
		return positionId;
	}
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	public String getDiscount_exchange_need_point() {
		return discount_exchange_need_point;
	}
	public void setDiscount_exchange_need_point(String discount_exchange_need_point) {
		this.discount_exchange_need_point = discount_exchange_need_point;
	}
	/**
	 * The list is stored and returned as the same reference, so changes a caller makes to it show
	 * up in this item.
	 */
	public List<String> getList_dids() {
		return list_dids;
	}
	public void setList_dids(List<String> list_dids) {
		this.list_dids = list_dids;
	}
	public int getSelectNum() {
		return selectNum;
	}
	/**
	 * selectNum is parcelled like the stored configuration fields, so a count set by a caller
	 * survives passing the item on.
	 */
	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}
	public int getExchangeNumSortId() {
		return exchangeNumSortId;
	}
	public void setExchangeNumSortId(int exchangeNumSortId) {
		this.exchangeNumSortId = exchangeNumSortId;
	}
	public String getSortId() {
		return sortId;
	}
	public void setSortId(String sortId) {
		this.sortId = sortId;
	}
	public String getCateId() {
		return cateId;
	}
	public void setCateId(String cateId) {
		this.cateId = cateId;
	}
	public int getShuffId() {
		return shuffId;
	}
	public void setShuffId(int shuffId) {
		this.shuffId = shuffId;
	}
	public String getExchangedJifen() {
		return exchangedJifen;
	}
	public void setExchangedJifen(String exchangedJifen) {
		this.exchangedJifen = exchangedJifen;
	}
	public String getPostScore() {
		return postScore;
	}
	public void setPostScore(String postScore) {
		this.postScore = postScore;
	}
	public String getIsDiamond() {
		return isDiamond;
	}
	public void setIsDiamond(String isDiamond) {
		this.isDiamond = isDiamond;
	}
	public String getDiamond() {
		return diamond;
	}
	public void setDiamond(String diamond) {
		this.diamond = diamond;
	}
	
	
	
	
	/**
	 * 0 means no special contents, such as file descriptors, are flattened into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The write order here is the contract CREATOR relies on: 7 strings, 2 ints, 2 strings, the id
	 * list, 2 ints, 2 strings, 1 int, then 4 strings. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(did);
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeString(size);
		dest.writeString(coins);
		dest.writeString(exchange_point);
		dest.writeString(exchange_need_point);
		dest.writeInt(mineNum);
		dest.writeInt(exchangeNum);
		dest.writeString(positionId);
		dest.writeString(discount_exchange_need_point);
		// The list's length is written before its strings, so the reader knows how many strings
		// follow.
		dest.writeStringList(list_dids);
		dest.writeInt(selectNum);
		dest.writeInt(exchangeNumSortId);
		dest.writeString(sortId);
		dest.writeString(cateId);
		dest.writeInt(shuffId);
		dest.writeString(exchangedJifen);
		dest.writeString(postScore);
		dest.writeString(isDiamond);
		dest.writeString(diamond);
		
	}
	
}
