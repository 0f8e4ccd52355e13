package com.eldetix.eldetix_sdk.Component.Canopy;

import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.Hygrothermograph;

/**
 * One of the canopy's two temperature and humidity sensors.
 */
public class Thermohygrograph extends Hygrothermograph {

    /**
     * Returns the same field as getConnStatus.
     */
    public ConnStatus getThermohygrographConnState() {
        return getConnStatus();
    }

    public void setThermohygrographConnState(ConnStatus connState) {
        setConnStatus(connState);
    }
}
