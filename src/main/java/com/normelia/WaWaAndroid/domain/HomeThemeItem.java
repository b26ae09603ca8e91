/*
 * Holds one theme with its picture and list of equipment ids, parcelled field by field so that
 * HomeH5TagItem can carry a list of them through a Parcel.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 专题 (one theme of themeList)
 */
public class HomeThemeItem implements Parcelable {

	private String id;
	private String name;
	private String pic;
	private String sortId;
	/**
	 * Has a setter but no getter here; the list is still written into the parcel.
	 */
	private List<String> equip_list; // eids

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public void setEquip_list(List<String> equip_list) {
		this.equip_list = equip_list;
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
		dest.writeString(pic);
		dest.writeString(sortId);
		// Last in the parcel, so any field added after it must also be read after
		// createStringArrayList.
		dest.writeStringList(equip_list);
	}

	public static final Creator<HomeThemeItem> CREATOR = new Creator<HomeThemeItem>() {

		@Override
		public HomeThemeItem createFromParcel(Parcel in) {
			HomeThemeItem item = new HomeThemeItem();
			item.id = in.readString();
			item.name = in.readString();
			item.pic = in.readString();
			item.sortId = in.readString();
			// A null equip_list was written as size -1 and comes back null; an empty list comes
			// back empty.
			item.equip_list = in.createStringArrayList();
			return item;
		}

		@Override
		public HomeThemeItem[] newArray(int size) {
			return new HomeThemeItem[size];
		}
	};
}
