/*
 * Holds one player present in a game room, an int uid and three strings, and parcels them in
 * declaration order so a list of players can be handed to another screen.
 */
package com.normelia.WaWaAndroid.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间玩家 (a player in the room, from the websocket)
 */
public class RoomPlayerItem implements Parcelable {

	private int uid;
	private String name;
	private String client;
	private String avatar;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
		// uid is an int here, unlike the String uid of the ranking rows, so it is written with
		// writeInt and must be read with readInt first.
		dest.writeInt(uid);
		dest.writeString(name);
		dest.writeString(client);
		dest.writeString(avatar);
	}

	public static final Creator<RoomPlayerItem> CREATOR = new Creator<RoomPlayerItem>() {

		@Override
		public RoomPlayerItem createFromParcel(Parcel in) {
			RoomPlayerItem item = new RoomPlayerItem();
			// Reads uid, name, client and avatar, the exact write order.
			item.uid = in.readInt();
			item.name = in.readString();
			item.client = in.readString();
			item.avatar = in.readString();
			return item;
		}

		@Override
		public RoomPlayerItem[] newArray(int size) {
			return new RoomPlayerItem[size];
		}
	};
}
