/*
 * Lifecycle states of the bar, from unknown through unlocked, locked, two locking stages and
 * unlocking to fault, with convert turning a numeric code into its state.
 */
package com.eldetix.eldetix_sdk.Component.PositionBar;

public enum PositionBarState {
    /**
     * 未知
     * */
    POSITION_BAR_STATUS_UNKNOWN,
    /**
     *放松并停止
     * */
    POSITION_BAR_STATUS_UNLOCKED,
    /**
     *锁紧并停止
     * */
    POSITION_BAR_STATUS_LOCKED,
    /**
     *第一次锁紧中
     * */
    POSITION_BAR_STATUS_FIRST_SET_LOCKING,
    /**
     *第二次锁紧中
     * */
    POSITION_BAR_STATUS_SECOND_SET_LOCKING,
    /**
     *放松中
     * */
    POSITION_BAR_STATUS_UNLOCKING,
    /**
     *故障
     * */
    POSITION_BAR_STATUS_FAULT;

    /**
     * 转换函数
     * */
    public static PositionBarState convert(int state) {
        // Codes that match no ordinal, such as -1 or 7, keep this default; for example 3 matches
        // POSITION_BAR_STATUS_FIRST_SET_LOCKING.
        PositionBarState res = POSITION_BAR_STATUS_UNKNOWN;
        for (PositionBarState s : PositionBarState.values()) {
            if (s.ordinal() == state) {
                res = s;
                break;
            }
        }

        return res;
    }
}
