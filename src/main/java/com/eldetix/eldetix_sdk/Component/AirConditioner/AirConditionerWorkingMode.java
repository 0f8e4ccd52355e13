/*
 * Working modes, each with a numeric value: 0 to 4 for the first group and 0x20 to 0x25 plus 0x80
 * for the AC_WORKING_MODE group.
 */
package com.eldetix.eldetix_sdk.Component.AirConditioner;

public enum AirConditionerWorkingMode {
    STANDBY_MODE(0),    // 待机工作模式
    STRONG_COOLING_MODE(1), // 强冷工作模式
    FAN_COOLING_MODE(2),    // 风冷工作模式
    CONSTANT_TEMPERATURE_MODE(3),   // 恒温工作模式
    POWER_SAVING_CONSTANT_TEMPERATURE_MODE(4),  //省电恒温工作模式

    AC_WORKING_MODE_STANDBY(0X20),
    AC_WORKING_MODE_HEATING(0X21),
    AC_WORKING_MODE_COOLING_LOW_GEAR(0X22),
    AC_WORKING_MODE_COOLING_MID_GEAR(0X23),
    AC_WORKING_MODE_COOLING_HIGH_GEAR(0X24),
    AC_WORKING_MODE_DEFROSTING(0X25),
    AC_WORKING_MODE_UNKNOWN(0X80);

    private int value;

    private AirConditionerWorkingMode(int param) { value = param; }

    public int getValue() { return value; }

    /**
     * Matches on ordinal, not on getValue. For example, convert(5) gives AC_WORKING_MODE_STANDBY
     * (the sixth constant), while convert(0x21), which is 33, matches no ordinal and falls back to
     * STANDBY_MODE. Reordering or inserting constants changes this mapping.
     */
    public static AirConditionerWorkingMode convert(int param) {
        AirConditionerWorkingMode mode = AirConditionerWorkingMode.STANDBY_MODE;
        for (AirConditionerWorkingMode conditionerWorkingMode :AirConditionerWorkingMode.values()) {
            if ( conditionerWorkingMode.ordinal() == param ) {
                mode = conditionerWorkingMode;
                break;
            }
        }
        return mode;
    }
}
