/*
 * Stores the last GPS link status and a position as integer fields with separate hemisphere
 * indicators. The class only stores and returns these values.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Component.ConnStatus;

public class GPSLocator {
	private ConnStatus mConnStatus = ConnStatus.DISCONNECTED;
	/**
	 * Mode and hemisphere values default to 0 and are kept as plain ints, with no decoding of
	 * their meaning here.
	 */
	private int LocateMode;
	private int EastOrWest;
	/**
	 * Longitude and latitude are plain ints, and this class applies no scaling to them.
	 */
	private int longitude;
	private int SouthOrNorth;
	private int latitude;

	/**
	 * 获取GPS连接状态
	 *
	 * @return GPS连接状态
	 */
	public ConnStatus getGPSConnState() {
		// Returns the same field as getConnStatus.
		return mConnStatus;
	}

	public ConnStatus getConnStatus() {
		return mConnStatus;
	}

	public void setConnStatus(ConnStatus connStatus) {
		this.mConnStatus = connStatus;
	}

	public int getLocateMode() {
		return LocateMode;
	}

	public void setLocateMode(int locateMode) {
		LocateMode = locateMode;
	}

	public int getEastOrWest() {
		return EastOrWest;
	}

	public void setEastOrWest(int eastOrWest) {
		EastOrWest = eastOrWest;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getSouthOrNorth() {
		return SouthOrNorth;
	}

	public void setSouthOrNorth(int southOrNorth) {
		SouthOrNorth = southOrNorth;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
}
