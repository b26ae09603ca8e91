/*
 * Describes one purchasable package item, carried between components as a Parcelable. It holds two
 * ids, the price paid and the listed price, a type, a unit and an amount, plus a hint text.
 * writeToParcel and CREATOR handle the same eight values in the same order (two ints, two doubles,
 * three ints, then a string), and the two sides must be kept in step.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 升级商品
 *
 */
public class CommodityItem implements Parcelable {
	
	/**
	 * 套餐商品id
	 */
    private int id;
    
    /**
     * 套餐id
     */
    private int taocanId;
    
    /**
     * 支付价格
     */
    private Double money;
    
    /**
     * 原价
     */
    private Double showMoney;
    
    /**
     * 商品分类
     */
    private int type;
    
    /**
     * 单位
     */
    private int inc;
    
    /**
     * 具体数字
     */
    private int gold;
    
    /**
     * 提示
     */
    private String info;

	    
	/**
	 * Reads the values back in writeToParcel's order. The readDouble results are boxed into the
	 * Double fields by the setters.
	 */
	public static final Creator<CommodityItem> CREATOR=new Creator<CommodityItem>() {

        @Override
        public CommodityItem createFromParcel(Parcel in) {
        	CommodityItem commodityItem = new CommodityItem();
        	commodityItem.setId(in.readInt());
        	commodityItem.setTaocanId(in.readInt());
        	commodityItem.setMoney(in.readDouble());
        	commodityItem.setShowMoney(in.readDouble());
        	commodityItem.setType(in.readInt());
        	commodityItem.setInc(in.readInt());
        	commodityItem.setGold(in.readInt());
        	commodityItem.setInfo(in.readString());
            return commodityItem;
        }

        @Override
        public CommodityItem[] newArray(int size) {
            return new CommodityItem[size];
        }
    };

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTaocanId() {
		return taocanId;
	}

	public void setTaocanId(int taocanId) {
		this.taocanId = taocanId;
	}

	/**
	 * money and showMoney are boxed Double, unlike the int fields, so on a new instance they start
	 * as null instead of 0.
	 */
	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public Double getShowMoney() {
		return showMoney;
	}

	public void setShowMoney(Double showMoney) {
		this.showMoney = showMoney;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInc() {
		return inc;
	}

	public void setInc(int inc) {
		this.inc = inc;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Double fields are unboxed for writeDouble, and the order here must stay identical to
		// createFromParcel.
		dest.writeInt(id);
		dest.writeInt(taocanId);
		dest.writeDouble(money);
		dest.writeDouble(showMoney);
		dest.writeInt(type);
		dest.writeInt(inc);
		dest.writeInt(gold);
		dest.writeString(info);
		
	}
	
    
    
}
