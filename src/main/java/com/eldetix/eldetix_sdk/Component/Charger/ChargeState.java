/*
 * Lists the charge-process states, each tied to an explicit code that does not follow the ordinal,
 * since fault is 8 and not 6.
 */
package com.eldetix.eldetix_sdk.Component.Charger;

/**
 * @brief 充电流程状态
 */
public enum ChargeState {
    CHARGE_STATUS_UNCHARGE(0),          //未充电（默认）
    CHARGE_STATUS_CHARGE_INIT(1),       //充电初始
    CHARGE_STATUS_POWER_OFF_CHARGE(2),  //断电充电
    CHARGE_STATUS_POWER_ON_CHARGE(3),   //通电充电
    CHARGE_STATUS_COMPLETE(4),          //充电完成（通电）
    CHARGE_STATUS_COOLING(5),           //降温中
    CHARGE_STATUS_FAULT(8),             //充电故障

    ;
    private int value;

    ChargeState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches on the code, not the ordinal, so an unmatched value such as 6 or 7 falls back to
     * UNCHARGE and looks the same as a real not-charging report.
     */
    public static ChargeState convert(int param) {
        ChargeState state = ChargeState.CHARGE_STATUS_UNCHARGE;

        for (ChargeState item :
                ChargeState.values()) {
            if (item.getValue() == param) {
                state = item;
                break;
            }
        }

        return state;
    }
}
