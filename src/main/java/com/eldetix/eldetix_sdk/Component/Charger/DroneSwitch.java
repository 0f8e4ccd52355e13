/*
 * Tracks the drone power-switch state and sends power-on and power-off commands through the MQTT
 * manager. Sending a command leaves mDroneStatus unchanged, because that field moves only through
 * setDroneStatus.
 */
package com.eldetix.eldetix_sdk.Component.Charger;

import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;

public class DroneSwitch {
    private DroneSwitchState mDroneStatus = DroneSwitchState.DRONE_STATUS_UNKNOWN;

    /**
     * Reads the same field as getDroneStatus.
     */
    public DroneSwitchState getDroneState() {
        return mDroneStatus;
    }

    public DroneSwitchState getDroneStatus() {
        return mDroneStatus;
    }

    public void setDroneStatus(DroneSwitchState droneStatus) {
        mDroneStatus = droneStatus;
    }

    /**
     * The stored state does not change here; it changes only when setDroneStatus is called with a
     * later report.
     */
    public void turnDroneON() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.BATTERY_TURN_ON.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void turnDroneOFF() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.BATTERY_TURN_OFF.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }
}
