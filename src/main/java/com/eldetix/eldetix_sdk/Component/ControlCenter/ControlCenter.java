/*
 * Front end for the control-center module, handling traffic in both directions. Outbound methods
 * turn user actions into MQTT requests: plain commands become execute-type control services, a few
 * carry a JSON parameter object, and configuration reads and writes go through dedicated get and
 * set calls by parameter index. Inbound on* methods receive replies and events, cache the latest
 * event in a shared Thing and forward everything to one registered callback on the UI thread,
 * dropping it when no callback is set. No method returns an outcome; results arrive later through
 * the callback.
 */
package com.eldetix.eldetix_sdk.Component.ControlCenter;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.PowerState;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Manager.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlCenter extends BaseComponent {
    /**
     * Null means updates are discarded; each Runnable checks it at run time.
     */
    private ControlCenterStateCallback mControlCenterStateCallback = null;
    /**
     * A single instance that every onThingPost overwrites, so readers through getThing see only
     * the most recent event.
     */
    private Thing mThing = new Thing();
    /**
     * Rolling counter sent as RandomNum with each native-data message; it wraps from 65535 back to
     * 0.
     */
    private int UAVNativeDataSentTotal = 0;

    public void setStateCallback(ControlCenterStateCallback stateCallback) {
        mControlCenterStateCallback = stateCallback;
    }

    /**
     * mThing is written synchronously on the caller's thread before the UI post. Listeners get
     * only the level and the raw integer code, so alarm and fileName reach them only through
     * getThing.
     */
    public void onThingPost(final ThingLevel level, final int code, final int alarm, final String fileName) {
        mThing.setLevel(level);
        mThing.setCode(ThingCode.convert(code));
        mThing.setParam(alarm, fileName);

        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mControlCenterStateCallback != null) {
                    mControlCenterStateCallback.onThingsPost(level, code);
                }
            }
        });
    }

    public void onOperateReply(final ServiceCode code, final ServiceResult result) {
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mControlCenterStateCallback != null) {
                    mControlCenterStateCallback.onOperateResult(code, result);
                }
            }
        });
    }


    /**
     * Passes version and parameter count through unchanged to onGetConfigVersionInfo on the UI
     * thread.
     */
    public void onGetConfigVersionInfoReply(final int version, final int paramNum) {
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mControlCenterStateCallback != null) {
                    mControlCenterStateCallback.onGetConfigVersionInfo(version, paramNum);
                }
            }
        });
    }

    /**
     * paramIndex is forwarded as given, so a null from ConfigParameter.convert for an unknown
     * index reaches the listener as null.
     */
    public void onGetConfigReply(final ServiceResult result, final ConfigParameter paramIndex, final int value) {
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mControlCenterStateCallback != null) {
                    mControlCenterStateCallback.onGetConfig(result, paramIndex, value);
                }
            }
        });
    }

    public void onSetConfigReply(final ServiceResult result, final ConfigParameter paramIndex, final ConfigFailReason reason) {
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mControlCenterStateCallback != null) {
                    mControlCenterStateCallback.onSetConfig(result, paramIndex, reason);
                }
            }
        });
    }

    public void resetSystem() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.SYSTEM_RESET.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }
    /**
     * Each deprecated Shortcut method sends the same service code as its OneClick counterpart, so
     * either name gives the same request.
     */
    @Deprecated
    public void ShortcutReadyFlying() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_FLIGHT_PREPARATION.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void OneClickFlightPreparation() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_FLIGHT_PREPARATION.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void ShortcutReadyFlyingStop() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_FLIGHT_PREPARATION_STOP.getValue(), MqttManager.SERVICE_OP_EXECUTE);

    }

    public void OneClickFlightPreparationStop() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_FLIGHT_PREPARATION_STOP.getValue(), MqttManager.SERVICE_OP_EXECUTE);

    }

    @Deprecated
    public void ShortcutCharging() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_CHARGING.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void OneClickCharging() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_CHARGING.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void ShortcutChargingStop() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_CHARGING_STOP.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void OneClickChargingStop() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_CHARGING_STOP.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void ShortcutChargingEnforcedly() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_CHARGING_ENFORCEDLY.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void OneClickChargingEnforcedly() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.ONE_CLICK_CHARGING_ENFORCEDLY.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    public void sendAnAlert(ServiceCode serviceCode) {
        // 只发送告警类服务码，其余忽略
        if (serviceCode != ServiceCode.ALARM_CANOPY_ERR_OPEN && serviceCode != ServiceCode.ALARM_UVA_TAKE_OFF_READY
                && serviceCode != ServiceCode.ALARM_UVA_TAKE_OFF && serviceCode != ServiceCode.ALARM_UVA_HOMEWARD_VOYAGE) {
            return;
        }
        HSSDKManager.getInstance().getMqttManager().sendControlService(serviceCode.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    /**
     * This and the following deprecated drone, camera and gimbal methods each send one execute
     * command with no parameters.
     */
    @Deprecated
    public void OneClickTakeoff() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.DRONE_TAKEOFF.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void OneClickReturnToHome() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.DRONE_RETURN_TO_HOME.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    /**
     * 函数: droneJoystickControl 无人机摇杆控制
     * 参数: pitch, roll, thr, yaw（摇杆值，取值范围：-100－100）
     **/
    public void droneJoystickControl(int pitch, int roll, int thr, int yaw) {
        // Each axis is clamped to -100 to 100 and then offset by 200, so the sent range is 100 to
        // 300: pitch 150 clamps to 100 and is sent as 300, and yaw -40 is sent as 160.
        if (pitch < -100) pitch = -100;
        if (pitch > 100) pitch = 100;
        if (roll < -100) roll = -100;
        if (roll > 100) roll = 100;
        if (thr < -100) thr = -100;
        if (thr > 100) thr = 100;
        if (yaw < -100) yaw = -100;
        if (yaw > 100) yaw = 100;
        pitch += 200;
        roll += 200;
        thr += 200;
        yaw += 200;

        try {
            // The text is built only from int values; if a JSONException is thrown, the stack
            // trace is printed and nothing is sent.
            JSONObject jsonObject = new JSONObject("{\"PITCH\":" + pitch + ",\"ROLL\":" + roll + ",\"THR\":" + thr + ",\"YAW\":" + yaw + "}");
            HSSDKManager.getInstance().getMqttManager().sendControlServiceWithParam(ServiceCode.DRONE_JOYSTICK_CONTROL.getValue(), MqttManager.SERVICE_OP_EXECUTE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void hoverTheDrone() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.DRONE_HOVER.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void cameraModeSwitch() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_MODE_SWITCH.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void cameraTakesAPhoto() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_TAKE_PHOTO.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void cameraTakesAVideo() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_TAKE_VIDEO.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void pitchUpGimble() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.GIMBLE_PITCH_UP.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void pitchDownGimble() {
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.GIMBLE_PITCH_DOWN.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    @Deprecated
    public void sendUAVNativeData(float BatteryTemperature, float BatteryCapacity, PowerState RemoteStatus, float RemoteCapacity) {
        // Temperature is sent in tenths offset by 1000, so -5.5 becomes 945 and 25.5 becomes 1255;
        // both capacities are sent in hundredths, truncated toward zero, so 3.5 becomes 350.
        int uavTem = (int) (BatteryTemperature * 10 + 1000);
        int uavVol = (int) (BatteryCapacity * 100);
        int RCVol = (int) (RemoteCapacity * 100);
        try {
            // RemoteState carries the PowerState ordinal, so reordering that enum changes what is
            // sent; a null RemoteStatus throws NullPointerException, which the JSONException
            // handler does not catch.
            JSONObject jsonObject = new JSONObject("{\"BatteryTem\":" + uavTem + ",\"BatteryU\":" + uavVol + ",\"RemoteState\":" + RemoteStatus.ordinal() + ",\"RemoteU\":" + RCVol + ",\"RandomNum\":" + UAVNativeDataSentTotal + "}");
            HSSDKManager.getInstance().getMqttManager().sendControlServiceWithParam(ServiceCode.UAV_RC_NATIVE_DATA.getValue(), MqttManager.SERVICE_OP_EXECUTE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The counter advances even when the JSON step failed, and it stays within 0 to 65535.
        UAVNativeDataSentTotal++;
        if (UAVNativeDataSentTotal > 65535) {
            UAVNativeDataSentTotal = 0;
        }
    }

    /**
     * Version info is simply a get of parameter index 0; the reply arrives through the callback.
     */
    public void getConfigVersionInfo() {
        getConfigParameter(ConfigParameter.SERVICE_PARAM_VERSION);
    }

    public void getConfigParameter(ConfigParameter configParameter) {
        HSSDKManager.getInstance().getMqttManager().sendConfigParamGet(configParameter.getValue());
    }

    /**
     * The value is sent as given, with no range check on this side.
     */
    public void setConfigParameter(ConfigParameter configParameter, int value) {
        HSSDKManager.getInstance().getMqttManager().sendConfigParamSet(configParameter.getValue(), value);
    }

    /**
     * Returns the shared live instance, so its fields change under the reader on the next
     * onThingPost.
     */
    public Thing getThing() {
        return mThing;
    }
}
