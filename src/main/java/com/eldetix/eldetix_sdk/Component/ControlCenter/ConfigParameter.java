/*
 * Names configuration entries by the numeric index sent in get and set requests; index 0 is the
 * version query that ControlCenter.getConfigVersionInfo issues.
 */
package com.eldetix.eldetix_sdk.Component.ControlCenter;

public enum ConfigParameter {
    SERVICE_PARAM_VERSION(0), // 版本信息
    SERVICE_PARAM_POST_RATE_CANOPY(1), // 帐篷开关状态间隔
    SERVICE_PARAM_POST_RATE_POSBAR(2), // 电池舱位置状态间隔
    SERVICE_PARAM_POST_RATE_CD(3), // 充电板电状态间隔
    SERVICE_PARAM_POST_RATE_EDGE(4), // 边缘计算信息间隔
    SERVICE_PARAM_BATTERY_TYPE(5), // 电池类型
    /**
     * It is still a valid index 6, so convert resolves it and get or set requests can still carry
     * it.
     */
    @Deprecated
    SERVICE_PARAM_FORCE_POWER_ON_CHARGE(6), // 是否允许带电充电
    SERVICE_PARAM_COOL_SETPOINT(7), // 机舱制冷设定值
    SERVICE_PARAM_HEAT_SETPOINT(8), // 机舱制热设定值
    SERVICE_PARAM_AIR_ROOM_MAXTEM(9), // 机舱最大温度
    SERVICE_PARAM_AIR_ROOM_MINTEM(10), // 机舱最小温度
    SERVICE_PARAM_POST_RATE_AC(11), // 经典空调状态上报间隔
    SERVICE_PARAM_POST_RATE_RC(12), // 阳台空调状态上报间隔
    SERVICE_PARAM_STRIP_LIGHT_BRIGHTNESS(13), // 灯带亮度
    SERVICE_PARAM_CANOPY_DELAY_TIME(14), // 自动关舱延迟时间
    SERVICE_PARAM_CANOPY_MOTOR_ZERO_OFFSET(15), // 舱门零点补偿

    ;

    /**
     * This is the index on the wire, separate from the ordinal, and convert matches on it.
     */
    private int value;

    ConfigParameter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unlike the other convert methods, this one returns null rather than a default when nothing
     * matches, for example 16 or -1, so callers must check for null before use.
     */
    public static ConfigParameter convert(int param) {
        ConfigParameter parameter = null;

        for (ConfigParameter item :
                ConfigParameter.values()) {
            if (item.getValue() == param) {
                parameter = item;
                break;
            }
        }

        return parameter;
    }
}
