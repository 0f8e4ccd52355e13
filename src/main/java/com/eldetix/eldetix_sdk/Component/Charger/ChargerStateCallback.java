/*
 * Receives charger snapshots and command results; Charger calls both methods on the UI thread and
 * passes voltage and current as tenths of the stored readings.
 */
package com.eldetix.eldetix_sdk.Component.Charger;

import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;

public interface ChargerStateCallback {
    public void onUpdate(ConnStatus connectionStatus, ChargeState chargingStatus, BatteryDetectState BatteryDetectStatus, DroneSwitchState DroneStatus, int chargingVoltage, int chargingCurrent);
    public void onOperateResult(ServiceCode code, ServiceResult result);
}
