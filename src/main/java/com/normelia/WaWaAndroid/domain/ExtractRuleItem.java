/*
 * One rule pairing a recharge total with the number of coins that can be extracted. It is passed
 * between components as a Parcelable that writes and reads a double followed by an int.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提取货币规则
 *
 */
public class ExtractRuleItem implements Parcelable {
	
	/**
	 * 充值额度
	 */
    private double payTotal;
    
    /**
     * 提现币数
     */
    private int num;

	    
	/**
	 * Reads payTotal and then num, the order writeToParcel uses. Swapping either side alone would
	 * misread both values.
	 */
	public static final Creator<ExtractRuleItem> CREATOR=new Creator<ExtractRuleItem>() {

        @Override
        public ExtractRuleItem createFromParcel(Parcel in) {
        	ExtractRuleItem e = new ExtractRuleItem();
            
            e.setPayTotal(in.readDouble());
            e.setNum(in.readInt());
            
            return e;
        }

        @Override
        public ExtractRuleItem[] newArray(int size) {
            return new ExtractRuleItem[size];
        }
    };

    
    
	public double getPayTotal() {
		return payTotal;
	}

	public void setPayTotal(double payTotal) {
		this.payTotal = payTotal;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes the double first and the int second, matching createFromParcel; flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(payTotal);
		dest.writeInt(num);
	}

    
    
}
