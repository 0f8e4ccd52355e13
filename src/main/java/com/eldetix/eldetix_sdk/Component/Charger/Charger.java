/*
 * Models the charging module in two directions. Commands go out as execute-type control services
 * through the SDK's MQTT manager. Incoming state is written into fields through the setters, and
 * the setters notify no one. onPost later snapshots those fields for a registered callback on the
 * UI thread, so fields must be updated before onPost runs. onOperateReply forwards command results
 * along the same UI-thread path.
 */
package com.eldetix.eldetix_sdk.Component.Charger;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Manager.ThreadManager;

public class Charger extends BaseComponent {
    /**
     * These defaults are what onPost reports before any update: disconnected, not charging, and
     * the owned DroneSwitch and BatteryManager in their unknown states.
     */
    private ConnStatus mConnectionStatus = ConnStatus.DISCONNECTED;
    private ChargeState mChargingStatus = ChargeState.CHARGE_STATUS_UNCHARGE;
    private DroneSwitch mDroneSwitch = new DroneSwitch();
    private BatteryManager mBatteryManager = new BatteryManager();

    private float chargingVoltage; //副柜电压（充电板电压）
    private float chargingCurrent; // 充电板电流

    private int chargingTotalTime; // 电池舱充入总时间

    private int chargingDuration; // 最新一次充电持续时间

    /**
     * Null means no listener; each posted Runnable checks this at run time and silently drops the
     * update when it is unset.
     */
    private ChargerStateCallback mChargerStateCallback = null;

    /**
     * The command is fire-and-forget; its outcome comes back later through onOperateReply, not as
     * a return value.
     */
    public void startCharging() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CHARGE_START.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void stopCharging() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CHARGE_STOP.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void setStateCallback(ChargerStateCallback stateCallback) {
        mChargerStateCallback = stateCallback;
    }

    /**
     * The fields are read inside the Runnable, so the callback sees values as they stand when it
     * runs on the UI thread, not as they were when onPost was called.
     */
    public void onPost() {
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mChargerStateCallback != null) {
                    // Voltage and current are passed as tenths, truncated toward zero: 12.5
                    // becomes 125 and -0.25 becomes -2.
                    mChargerStateCallback.onUpdate(mConnectionStatus, mChargingStatus, mBatteryManager.getBatteryDetectStatus(), mDroneSwitch.getDroneStatus(), (int) (chargingVoltage * 10), (int) (chargingCurrent * 10));
                }
            }
        });
    }

    /**
     * The parameters are final so the anonymous Runnable can capture them, and the callback is
     * looked up only when the Runnable runs.
     */
    public void onOperateReply(final ServiceCode code, final ServiceResult result) {
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mChargerStateCallback != null) {
                    mChargerStateCallback.onOperateResult(code, result);
                }
            }
        });
    }

    public ConnStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public void setConnectionStatus(ConnStatus connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    public ChargeState getChargingStatus() {
        return mChargingStatus;
    }

    public void setChargingStatus(ChargeState chargingStatus) {
        mChargingStatus = chargingStatus;
    }

    public DroneSwitch getDroneSwitch() {
        return mDroneSwitch;
    }

    public BatteryManager getBatteryManager() {
        return mBatteryManager;
    }

    public float getChargingVoltage() {
        return chargingVoltage;
    }

    public void setChargingVoltage(float chargingVoltage) {
        this.chargingVoltage = chargingVoltage;
    }

    public float getChargingCurrent() {
        return chargingCurrent;
    }

    public void setChargingCurrent(float chargingCurrent) {
        this.chargingCurrent = chargingCurrent;
    }

    public int getChargingTotalTime() {
        return chargingTotalTime;
    }

    public void setChargingTotalTime(int chargingTotalTime) {
        this.chargingTotalTime = chargingTotalTime;
    }

    /**
     * Returns chargingDuration, the same value as getChargeDuration and getChargingDuration.
     */
    public int getChargeRemainTime() {
        return chargingDuration;
    }

    public int getChargeDuration() {
        return chargingDuration;
    }

    public int getChargingDuration() {
        return chargingDuration;
    }

    public void setChargingDuration(int chargingDuration) {
        this.chargingDuration = chargingDuration;
    }
}
