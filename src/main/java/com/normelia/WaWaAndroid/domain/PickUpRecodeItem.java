/*
 * Holds one pickup request record and moves it through a Parcel: the dolls requested as a map from
 * doll id to count, plus the shipping address, review messages and express details. writeToParcel
 * writes the two ids, then the map as a size followed by key and count pairs, then fifteen more
 * strings; CREATOR reads the same sequence back.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;
import java.util.Map;

/**
 * 提取记录 (one row of user/pickUpRecords)
 */
public class PickUpRecodeItem implements Parcelable {

	private String id;
	private String uid;
	/**
	 * A null map and an empty map stay distinct through the parcel: null is written as -1 and an
	 * empty map as 0.
	 */
	private Map<String, Integer> exchangeData; // did -> 个数
	private String status; // "1" 审核 "2" 配货 "3" 已发货, negative 未通过
	private String province;
	private String city;
	private String area;
	private String address;
	private String mobile;
	private String name;
	private String vendorId;
	private String expressId; // 快递单号
	private String ctime;
	private String cmsg;
	private String vtime;
	private String vmsg;
	private String etime;
	private String expressName;

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Map<String, Integer> getExchangeData() {
		return exchangeData;
	}

	public void setExchangeData(Map<String, Integer> exchangeData) {
		this.exchangeData = exchangeData;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getExpressId() {
		return expressId;
	}

	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setCmsg(String cmsg) {
		this.cmsg = cmsg;
	}

	public void setVtime(String vtime) {
		this.vtime = vtime;
	}

	public void setVmsg(String vmsg) {
		this.vmsg = vmsg;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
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
		dest.writeString(uid);
		// size first, -1 for null, then key and count per entry
		if (exchangeData == null) {
			dest.writeInt(-1);
		} else {
			dest.writeInt(exchangeData.size());
			// Entries go out in the map's own iteration order; the reader puts them into a
			// HashMap, so the order is not kept.
			for (Map.Entry<String, Integer> entry : exchangeData.entrySet()) {
				dest.writeString(entry.getKey());
				// Unboxes the Integer count, so a null count in the map throws
				// NullPointerException here.
				dest.writeInt(entry.getValue());
			}
		}
		// From here on, plain strings follow in the order CREATOR reads them.
		dest.writeString(status);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(area);
		dest.writeString(address);
		dest.writeString(mobile);
		dest.writeString(name);
		dest.writeString(vendorId);
		dest.writeString(expressId);
		dest.writeString(ctime);
		dest.writeString(cmsg);
		dest.writeString(vtime);
		dest.writeString(vmsg);
		dest.writeString(etime);
		dest.writeString(expressName);
	}

	public static final Creator<PickUpRecodeItem> CREATOR = new Creator<PickUpRecodeItem>() {

		@Override
		public PickUpRecodeItem createFromParcel(Parcel in) {
			// Starts from the no-argument constructor, so exchangeData stays null unless a
			// non-negative size is read.
			PickUpRecodeItem item = new PickUpRecodeItem();
			item.id = in.readString();
			item.uid = in.readString();
			// Example: -1 leaves exchangeData null; 2 makes a HashMap and reads two key and count
			// pairs, such as "12"->1 and "15"->3.
			int size = in.readInt();
			if (size >= 0) {
				// Always a HashMap, whatever map type was written.
				item.exchangeData = new HashMap<String, Integer>();
				for (int i = 0; i < size; i++) {
					// The key must be read before the count to match the writeString then writeInt
					// done for each entry.
					String key = in.readString();
					item.exchangeData.put(key, in.readInt());
				}
			}
			// Resumes the flat string fields right after the last map entry.
			item.status = in.readString();
			item.province = in.readString();
			item.city = in.readString();
			item.area = in.readString();
			item.address = in.readString();
			item.mobile = in.readString();
			item.name = in.readString();
			item.vendorId = in.readString();
			item.expressId = in.readString();
			item.ctime = in.readString();
			item.cmsg = in.readString();
			item.vtime = in.readString();
			item.vmsg = in.readString();
			item.etime = in.readString();
			item.expressName = in.readString();
			return item;
		}

		@Override
		public PickUpRecodeItem[] newArray(int size) {
			return new PickUpRecodeItem[size];
		}
	};
}
