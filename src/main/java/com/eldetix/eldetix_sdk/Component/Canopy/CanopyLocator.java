/*
 * Stores GPS position data as plain integers: connection state (DISCONNECTED until set), locate
 * mode, longitude with a separate east/west value, and latitude with a separate south/north value.
 * Setters store values unchecked. The int fields start at 0.
 */
package com.eldetix.eldetix_sdk.Component.Canopy;

import com.eldetix.eldetix_sdk.Component.ConnStatus;

public class CanopyLocator {
    private ConnStatus GPSConnState = ConnStatus.DISCONNECTED;
    private int LocateMode;
    private int EastOrWest;
    /**
     * Longitude and latitude are kept apart from their direction fields, so a reader needs both.
     */
    private int longitude;
    private int SouthOrNorth;
    private int latitude;

    public ConnStatus getGPSConnState() {
        return GPSConnState;
    }

    public void setGPSConnState(ConnStatus GPSConnState) {
        this.GPSConnState = GPSConnState;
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
