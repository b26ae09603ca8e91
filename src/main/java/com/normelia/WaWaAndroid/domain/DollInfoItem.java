/*
 * Carries one doll's display data as a Parcelable: name and picture, price and point cost, stock,
 * diamond options, and the user's owned and selected counts. writeToParcel writes ten values, and
 * CREATOR reads them back in the same order with the same types: four strings, two ints, then four
 * strings. Values such as coins, stock and diamond are kept as strings, and nothing here checks or
 * converts them.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 娃娃信息
 *
 */
public class DollInfoItem implements Parcelable {
    private String did;
    
    private String name;
    
    private String pic;
    
    /**
     * 娃娃价格
     */
    private String coins;
    
    /**
     * 我的娃娃该类型个数
     */
    private int mineNum;
    
    /**
     * 已选择该类型娃娃个数
     */
    private int selectNum;

   
    /**
     * 投币所需积分
     */
    private String postsocre;
    
    /**
     * 库存（剩余个数）
     */
    private String stock;
    
    /**
     * 是否钻石兑换
     */
    private String isDiamond;

    /**
     * 所需钻石数量
     */
    private String diamond;
    
    
	/**
	 * Builds a fresh instance through the setters, reading fields in writeToParcel's order.
	 * Changing one side without the other misaligns every field that follows.
	 */
	public static final Creator<DollInfoItem> CREATOR=new Creator<DollInfoItem>() {

        @Override
        public DollInfoItem createFromParcel(Parcel in) {
        	DollInfoItem d = new DollInfoItem();
            d.setDid(in.readString());
            d.setName(in.readString());
            d.setPic(in.readString());
            d.setCoins(in.readString());
            d.setMineNum(in.readInt());
            d.setSelectNum(in.readInt());
            d.setPostsocre(in.readString());
            d.setStock(in.readString());
            d.setIsDiamond(in.readString());
            d.setDiamond(in.readString());
            return d;
        }

        @Override
        public DollInfoItem[] newArray(int size) {
            return new DollInfoItem[size];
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

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	/**
	 * mineNum and selectNum are the only int fields. Both default to 0 on a new instance and are
	 * parcelled alongside the strings.
	 */
	public int getMineNum() {
		return mineNum;
	}

	public void setMineNum(int mineNum) {
		this.mineNum = mineNum;
	}

	
	public int getSelectNum() {
		return selectNum;
	}

	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	public String getPostsocre() {
		return postsocre;
	}

	public void setPostsocre(String postsocre) {
		this.postsocre = postsocre;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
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

	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The order here is the contract for createFromParcel, with postsocre written between
	 * selectNum and stock. flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(did);
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeString(coins);
		dest.writeInt(mineNum);
		dest.writeInt(selectNum);
		dest.writeString(postsocre);
		dest.writeString(stock);
		dest.writeString(isDiamond);
		dest.writeString(diamond);
	}

	
}
