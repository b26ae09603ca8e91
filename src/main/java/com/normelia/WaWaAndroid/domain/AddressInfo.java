/*
 * Carries a delivery address between screens as a Parcelable, written and read back as seven
 * strings in one fixed order.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址 (the saved address, returned by the address editor under "addressinfo")
 */
public class AddressInfo implements Parcelable {

	/**
	 * Written to and read from the parcel like every other field, even though it has only a
	 * setter.
	 */
	private String uid;
	private String name; // 收件人
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String address; // 详细地址

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	/**
	 * Returns zero because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this order in step with createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(area);
		dest.writeString(address);
	}

	/**
	 * Parcelable requires this static CREATOR; getParcelableExtra uses it to rebuild the address
	 * in the receiving activity.
	 */
	public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {

		@Override
		public AddressInfo createFromParcel(Parcel in) {
			// The reads must follow writeToParcel's order exactly, because parcel strings have no
			// keys; swapping two reads would put the mobile number into name, for example. A null
			// field was written as a null string and comes back as null.
			AddressInfo item = new AddressInfo();
			item.uid = in.readString();
			item.name = in.readString();
			item.mobile = in.readString();
			item.province = in.readString();
			item.city = in.readString();
			item.area = in.readString();
			item.address = in.readString();
			return item;
		}

		@Override
		public AddressInfo[] newArray(int size) {
			return new AddressInfo[size];
		}
	};
}
