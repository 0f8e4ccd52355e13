/*
 * Canopy work states. Their declaration order is the numeric code that convert maps from.
 */
package com.eldetix.eldetix_sdk.Component.Canopy;

// 天幕工作状态枚举
public enum CanopyState {
    CANOPY_STATUS_UNKNOWN,
    CANOPY_STATUS_CLOSE,
    CANOPY_STATUS_OPEN,
    CANOPY_STATUS_ERROR ,
    CANOPY_STATUS_OPENING,
    CANOPY_STATUS_CLOSING,
    CANOPY_STATUS_FAULT;

    /**
     * Maps by ordinal. For example, 2 gives CANOPY_STATUS_OPEN and 6 gives CANOPY_STATUS_FAULT,
     * while 7 or -1 matches nothing and returns CANOPY_STATUS_UNKNOWN.
     */
    public static CanopyState convert(int param)
    {
        CanopyState state = CanopyState.CANOPY_STATUS_UNKNOWN;
        for (CanopyState canopyState :CanopyState.values() ) {
            if (canopyState.ordinal() == param) {
                state = canopyState;
                break;
            }
        }

        return state;
    }
}
