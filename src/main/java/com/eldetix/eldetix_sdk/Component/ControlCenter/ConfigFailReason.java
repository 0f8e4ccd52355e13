/*
 * Reasons a configuration write can fail, decoded from an integer by position.
 */
package com.eldetix.eldetix_sdk.Component.ControlCenter;

public enum ConfigFailReason {
    REASON_UNKNOWN, // 未知
    REASON_PARAM_NO_EXISTS, // 参数不存在
    REASON_OUT_OF_RANGE, // 设定值越界
    REASON_READ_ONLY, // 参数只读

    ;

    /**
     * A linear scan on ordinal, so 2 gives OUT_OF_RANGE, anything outside 0 to 3 gives UNKNOWN,
     * and reordering the constants changes the decoding.
     */
    public static ConfigFailReason convert(int param) {
        ConfigFailReason reason = ConfigFailReason.REASON_UNKNOWN;

        for (ConfigFailReason item :
                ConfigFailReason.values()) {
            if (item.ordinal() == param) {
                reason = item;
                break;
            }
        }

        return reason;
    }
}
