/*
 * Caches the latest battery presence, temperature and charge percentage in plain mutable fields
 * with matching getters and setters, and adds no logic or range checks of its own.
 */
package com.eldetix.eldetix_sdk.Component.Charger;

public class BatteryManager {
    private BatteryDetectState batteryDetectStatus = BatteryDetectState.BATTERY_DETECT_UNKNOWN;         //电池是否存在
    /**
     * getTemperature and getBatteryTemperature both read this field, and it holds 0 until a setter
     * runs.
     */
    private float BatteryTemperature;                                                                   //电池温度（摄氏度）
    /**
     * The setter does not clamp, so a value outside 0 to 100 is stored exactly as given.
     */
    private int percentRemaining;                                                                       //电池在电池容量的百分比 [0, 100]

    public BatteryDetectState getBatteryDetectStatus() {
        return batteryDetectStatus;
    }

    public void setBatteryDetectStatus(BatteryDetectState batteryDetectStatus) {
        this.batteryDetectStatus = batteryDetectStatus;
    }

    public float getTemperature() {
        return BatteryTemperature;
    }

    public float getBatteryTemperature() {
        return BatteryTemperature;
    }

    public void setBatteryTemperature(float batteryTemperature) {
        BatteryTemperature = batteryTemperature;
    }

    public int getPercentRemaining() {
        return percentRemaining;
    }

    public void setPercentRemaining(int percentRemaining) {
        this.percentRemaining = percentRemaining;
    }
}
