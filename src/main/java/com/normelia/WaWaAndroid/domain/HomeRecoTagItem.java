/*
 * Holds one activity entry of three strings, an icon, a title and a url, and parcels them in that
 * order so it can be passed between screens.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动入口 (one entry of homeActList / actActList)
 */
public class HomeRecoTagItem implements Parcelable {

	private String icon;
	private String title;
	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
		// Written in the order icon, title, url; writeString allows null values.
		dest.writeString(icon);
		dest.writeString(title);
		dest.writeString(url);
	}

	public static final Creator<HomeRecoTagItem> CREATOR = new Creator<HomeRecoTagItem>() {

		@Override
		public HomeRecoTagItem createFromParcel(Parcel in) {
			// Reads back in the same icon, title, url order; a mismatch would silently swap text
			// between fields rather than fail.
			HomeRecoTagItem item = new HomeRecoTagItem();
			item.icon = in.readString();
			item.title = in.readString();
			item.url = in.readString();
			return item;
		}

		@Override
		public HomeRecoTagItem[] newArray(int size) {
			return new HomeRecoTagItem[size];
		}
	};
}
