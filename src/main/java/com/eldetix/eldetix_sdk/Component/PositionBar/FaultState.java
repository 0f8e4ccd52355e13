/*
 * Two-state fault flag; convert maps 0 to STATUS_NORMAL, 1 to STATUS_FAULT, and any out-of-range
 * code back to STATUS_NORMAL.
 */
package com.eldetix.eldetix_sdk.Component.PositionBar;

public enum FaultState {
    /**
     * 正常
     */
    STATUS_NORMAL,
    /**
     * 故障
     */
    STATUS_FAULT;

    /**
     * 转换函数
     * */
    public static FaultState convert(int state) {
        FaultState res = STATUS_NORMAL;
        if (state < FaultState.values().length && state >= 0) {
            res = FaultState.values()[state];
        }

        return res;
    }
}
