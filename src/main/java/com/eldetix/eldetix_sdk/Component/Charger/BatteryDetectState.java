/*
 * Decodes a raw integer into one of three battery-presence states by position in the declaration
 * order, falling back to unknown.
 */
package com.eldetix.eldetix_sdk.Component.Charger;

/**
 * @brief 电池检测状态
 */
public enum BatteryDetectState {
    BATTERY_DETECT_UNKNOWN,     //未知状态
    BATTERY_DETECT_YES,         //电池检测：有电池
    BATTERY_DETECT_NO,          //电池检测：无电池

    ;

    public static BatteryDetectState convert(int param) {
        BatteryDetectState state = BatteryDetectState.BATTERY_DETECT_UNKNOWN;

        // The value is used as an ordinal: 1 gives YES and 2 gives NO, while negatives or 3 and
        // above stay UNKNOWN, so reordering the constants changes the decoding.
        if (param < BatteryDetectState.values().length && param >= 0) {
            state = BatteryDetectState.values()[param];
        }

        return state;
    }
}
