/*
 * Product that adds canopy and air-conditioner components to the base set, each created on its
 * first request.
 */
package com.eldetix.eldetix_sdk.Product;

import com.eldetix.eldetix_sdk.Component.AirConditioner.AirConditioner;
import com.eldetix.eldetix_sdk.Component.Canopy.Canopy;

public class DNEST extends BaseProduct {

    //上层组件
    private volatile Canopy mCanopy;
    private volatile AirConditioner mAirConditioner;

    public DNEST(String deviceName, String deviceSerial) {
        super(deviceName, deviceSerial);
    }

    public Canopy getCanopy(){
        if(mCanopy == null){
            // Locks on this instance, the same monitor the inherited getters use, and rechecks
            // inside it so only one Canopy or AirConditioner is created.
            synchronized (this){
                if(mCanopy == null) mCanopy = new Canopy();
            }
        }
        return mCanopy;
    }

    public AirConditioner getAirConditioner(){
        if(mAirConditioner == null){
            synchronized (this){
                if(mAirConditioner == null) mAirConditioner = new AirConditioner();
            }
        }
        return mAirConditioner;
    }

}
