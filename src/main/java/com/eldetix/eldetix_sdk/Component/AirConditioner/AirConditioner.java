/*
 * Keeps the last reported state of an air conditioner (connection, working mode, cabin and vent
 * temperatures, waterlogging and smoke readings, three fan PWM values and a relay byte) and sends
 * mode commands. Setters only store values. onPost hands the connection state and mode to the
 * registered callback on the UI thread, and onOperateReply forwards a command's reply the same
 * way. setAirConditionerWorkingMode(ServiceCode) sends an execute request through the SDK's MQTT
 * manager and leaves the stored mode unchanged.
 */
package com.eldetix.eldetix_sdk.Component.AirConditioner;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Manager.ThreadManager;

public class AirConditioner extends BaseComponent {

    /**
     * While this is null, both onPost and onOperateReply do nothing.
     */
    private AirConditionerStateCallback mAirConditionerStateCallback = null;

    private ConnStatus mConnectionState = ConnStatus.DISCONNECTED;
    private AirConditionerWorkingMode mAirConditionerWorkingMode = AirConditionerWorkingMode.STANDBY_MODE;
    private float cabinTemperature;
    private float ventTemperature;
    private int waterloggingValue;
    private int smokeValue;
    private int fan1SpeedPWM;
    private int fan2SpeedPWM;
    private int fan3SpeedPWM;
    private byte relaysStatus;


    public void setStateCallback(AirConditionerStateCallback callback) {
        mAirConditionerStateCallback = callback;
    }

    @Override
    public void onPost() {
        // The runnable reads the fields when it runs on the UI thread, not when onPost is called.
        // A setter called in between therefore shows up in the update.
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAirConditionerStateCallback != null) {
                    // Only connection state and mode are passed. Callers read temperatures, sensor
                    // values, fan speeds and relays through the getters.
                    mAirConditionerStateCallback.onUpdate(mConnectionState, mAirConditionerWorkingMode);
                }
            }
        });
    }

    @Override
    public void onOperateReply(final ServiceCode code, final ServiceResult result) {
        // code and result are final so the runnable can capture them for the later UI-thread call.
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mAirConditionerStateCallback != null) {
                    mAirConditionerStateCallback.onOperateResult(code, result);
                }
            }
        });
    }

    public ConnStatus getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(ConnStatus connectionState) {
        mConnectionState = connectionState;
    }

    public AirConditionerWorkingMode getAirConditionerWorkingMode() {
        return mAirConditionerWorkingMode;
    }

    public void setAirConditionerWorkingMode(AirConditionerWorkingMode airConditionerWorkingMode) {
        mAirConditionerWorkingMode = airConditionerWorkingMode;
    }

    public float getCabinTemperature() {
        return cabinTemperature;
    }

    public void setCabinTemperature(float cabinTemperature) {
        this.cabinTemperature = cabinTemperature;
    }

    /**
     * Returns the same field as getVentTemperature, so both getters always agree.
     */
    public float getAirOutletTemperature() {
        return ventTemperature;
    }

    public float getVentTemperature() {
        return ventTemperature;
    }

    public void setVentTemperature(float ventTemperature) {
        this.ventTemperature = ventTemperature;
    }

    /**
     * No field backs this getter; it returns 0 whatever has been set.
     */
    public int getRainValue() {
        return 0;
    }

    public int getWaterloggingValue() {
        return waterloggingValue;
    }

    public void setWaterloggingValue(int waterloggingValue) {
        this.waterloggingValue = waterloggingValue;
    }

    public int getSmokeValue() {
        return smokeValue;
    }

    public void setSmokeValue(int smokeValue) {
        this.smokeValue = smokeValue;
    }

    public int getFan1SpeedPWM() {
        return fan1SpeedPWM;
    }

    public void setFan1SpeedPWM(int fan1SpeedPWM) {
        this.fan1SpeedPWM = fan1SpeedPWM;
    }

    public int getFan2SpeedPWM() {
        return fan2SpeedPWM;
    }

    public void setFan2SpeedPWM(int fan2SpeedPWM) {
        this.fan2SpeedPWM = fan2SpeedPWM;
    }

    public int getFan3SpeedPWM() {
        return fan3SpeedPWM;
    }

    public void setFan3SpeedPWM(int fan3SpeedPWM) {
        this.fan3SpeedPWM = fan3SpeedPWM;
    }

    /**
     * Returns the raw relay byte as stored by the setter below, with no decoding here.
     */
    public byte getReplysStatus() {
        return relaysStatus;
    }

    public void setReplysStatus(byte relaysStatus) {
        this.relaysStatus = relaysStatus;
    }

    public void setAirConditionerWorkingMode(ServiceCode serviceCode) {
        // Only the six listed mode codes pass. Any other code, including null, returns before
        // anything is sent, since comparing null with == is simply false.
        if (!((serviceCode == ServiceCode.AIR_CONDITION_MODE_IDLE) ||
                (serviceCode == ServiceCode.AIR_CONDITION_MODE_STRONGCOLD) ||
                (serviceCode == ServiceCode.AIR_CONDITION_MODE_AUTOCOLD) ||
                (serviceCode == ServiceCode.AIR_CONDITION_MODE_STRONGHEAT) ||
                (serviceCode == ServiceCode.AIR_CONDITION_MODE_AUTOHEAT) ||
                (serviceCode == ServiceCode.AIR_CONDITION_MODE_VENTILATE))
        ) {
            return;
        }
        // Uses the code's numeric value with the execute operation. mAirConditionerWorkingMode is
        // not touched here.
        HSSDKManager.getInstance().getMqttManager().sendControlService(serviceCode.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }
}
