/*
 * Drone power-switch states decoded by ordinal: convert maps 0, 1 and 2 to unknown, on and off,
 * and any other integer to unknown.
 */
package com.eldetix.eldetix_sdk.Component.Charger;

/**
 * @brief 飞机开关状态
 */
public enum DroneSwitchState {
    DRONE_STATUS_UNKNOWN,       //飞机开关：未知状态
    DRONE_STATUS_POWER_ON,      //飞机开关：开机
    DRONE_STATUS_POWER_OFF,     //飞机开关：关机

    ;

    public static DroneSwitchState convert(int param) {
        DroneSwitchState state = DroneSwitchState.DRONE_STATUS_UNKNOWN;

        if (param < DroneSwitchState.values().length && param >= 0) {
            state = DroneSwitchState.values()[param];
        }

        return state;
    }
}
