/*
 * Base for a device product that stores a name and serial fixed at construction. It hands out one
 * component object of each of five kinds, created on first request and then shared by every
 * caller. Each getter uses the same double-checked lock on this instance, so concurrent first
 * calls create a single object.
 */
package com.eldetix.eldetix_sdk.Product;

import com.eldetix.eldetix_sdk.Component.Charger.Charger;
import com.eldetix.eldetix_sdk.Component.ControlCenter.ControlCenter;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.EdgeComputing;
import com.eldetix.eldetix_sdk.Component.PositionBar.PositionBar;
import com.eldetix.eldetix_sdk.Component.RemoteControl.RemoteControl;

/**
 * Name: BaseProduct
 * Description: 产品基类
 *
 */
public abstract class BaseProduct {

    //设备名称
    private String deviceName;

    //设备序列号
    private String deviceSerial;

    //上层组件
    private volatile ControlCenter mControlCenter;
    /**
     * Each component field stays null until its getter first runs. Volatile lets a thread that
     * skips the lock still see a fully built object.
     */
    private volatile Charger mCharger;
    private volatile PositionBar mPositionBar;
    private volatile EdgeComputing mEdgeComputing;
    private volatile RemoteControl mRemoteControl;

    //产品基类初始化
    public BaseProduct(String deviceName, String deviceSerial){
        this.deviceName = deviceName;
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName(){
        return deviceName;
    }

    public String getDeviceSerial(){
        return deviceSerial;
    }

    public ControlCenter getControlCenter(){
        // The unlocked null test lets later calls return without taking the lock.
        if(mControlCenter == null){
            synchronized (this){
                // Rechecking inside the lock stops a thread that waited on it from replacing the
                // object another thread just made.
                if(mControlCenter == null) mControlCenter = new ControlCenter();
            }
        }
        return mControlCenter;
    }

    public Charger getCharger(){
        if(mCharger == null){
            synchronized (this){
                if(mCharger == null) mCharger = new Charger();
            }
        }
        return mCharger;
    }

    public PositionBar getPositionBar(){
        if(mPositionBar == null){
            synchronized (this){
                if(mPositionBar == null) mPositionBar = new PositionBar();
            }
        }
        return mPositionBar;
    }

    public EdgeComputing getEdgeComputing(){
        if(mEdgeComputing == null){
            synchronized (this){
                if(mEdgeComputing == null) mEdgeComputing = new EdgeComputing();
            }
        }
        return mEdgeComputing;
    }

    public RemoteControl getRemoteControl(){
        if(mRemoteControl == null){
            synchronized (this){
                if(mRemoteControl == null) mRemoteControl = new RemoteControl();
            }
        }
        return mRemoteControl;
    }

}
