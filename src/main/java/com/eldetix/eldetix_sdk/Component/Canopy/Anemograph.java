/*
 * Holds one wind speed reading and its sensor's connection state, which starts DISCONNECTED.
 * Canopy owns one instance and returns it by reference.
 */
package com.eldetix.eldetix_sdk.Component.Canopy;

import com.eldetix.eldetix_sdk.Component.ConnStatus;

public class Anemograph {
    private ConnStatus mConnStatus = ConnStatus.DISCONNECTED;
    private float windSpeed;

    /**
     * Returns the same field as getConnStatus.
     */
    public ConnStatus getAnemographConnState() {
        return mConnStatus;
    }

    public ConnStatus getConnStatus() {
        return mConnStatus;
    }

    public void setConnStatus(ConnStatus connStatus) {
        mConnStatus = connStatus;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
    }

}
