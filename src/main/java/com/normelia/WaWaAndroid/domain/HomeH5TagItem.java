/*
 * Holds one home tab with its equipment ids and its themes, and parcels the whole tree: the tag's
 * own strings, then the id list, then each HomeThemeItem through that class's own writeToParcel.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 首页标签 (one tag of tagList, shown as a home tab)
 */
public class HomeH5TagItem implements Parcelable {

	private String id;
	private String name;
	private String sortId;
	private List<String> equip_list; // eids
	private List<HomeThemeItem> theme_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public List<String> getEquip_list() {
		return equip_list;
	}

	public void setEquip_list(List<String> equip_list) {
		this.equip_list = equip_list;
	}

	public List<HomeThemeItem> getTheme_list() {
		return theme_list;
	}

	public void setTheme_list(List<HomeThemeItem> theme_list) {
		this.theme_list = theme_list;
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
		dest.writeString(name);
		dest.writeString(sortId);
		// writeStringList stores the size, or -1 for a null list, then each string;
		// createStringArrayList turns -1 back into null.
		dest.writeStringList(equip_list);
		// Calls writeToParcel on each HomeThemeItem, so changing that class's field order also
		// changes what createTypedArrayList must read here.
		dest.writeTypedList(theme_list);
	}

	public static final Creator<HomeH5TagItem> CREATOR = new Creator<HomeH5TagItem>() {

		@Override
		public HomeH5TagItem createFromParcel(Parcel in) {
			HomeH5TagItem item = new HomeH5TagItem();
			item.id = in.readString();
			item.name = in.readString();
			item.sortId = in.readString();
			item.equip_list = in.createStringArrayList();
			// Needs HomeThemeItem.CREATOR to rebuild each element; the list comes back null when a
			// null list was written.
			item.theme_list = in.createTypedArrayList(HomeThemeItem.CREATOR);
			return item;
		}

		@Override
		public HomeH5TagItem[] newArray(int size) {
			return new HomeH5TagItem[size];
		}
	};
}
