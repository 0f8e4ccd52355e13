/*
 * Two-state trigger flag whose convert maps code 0 to TRIGGER_NO, 1 to TRIGGER_YES, and any other
 * value, negative included, to TRIGGER_NO.
 */
package com.eldetix.eldetix_sdk.Component.PositionBar;

public enum BarLimitSwitchState {
    /**
     * 未触发
     */
    TRIGGER_NO,
    /**
     * 触发
     */
    TRIGGER_YES;

    /**
     * 转换函数
     * */
    public static BarLimitSwitchState convert(int state) {
        BarLimitSwitchState res = TRIGGER_NO;
        if (state < BarLimitSwitchState.values().length && state >= 0) {
            res = BarLimitSwitchState.values()[state];
        }

        return res;
    }
}
