/*
 * Represents a canopy. It keeps its connection state, canopy state, limit switch values and a
 * fixed set of sensor objects: locator, two thermohygrographs, a hygrothermograph and an
 * anemograph. startOpening, startClosing and resetState each send one execute command through the
 * SDK's MQTT manager and return at once. Incoming state is written through the setters and the
 * sensor objects' own setters. onPost then passes connection and canopy state to the callback on
 * the UI thread, and onOperateReply forwards a command's reply the same way.
 */
package com.eldetix.eldetix_sdk.Component.Canopy;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.Hygrothermograph;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Manager.ThreadManager;

public class Canopy extends BaseComponent {

    private ConnStatus mConnectionState = ConnStatus.DISCONNECTED;
    private CanopyState mCanopyState = CanopyState.CANOPY_STATUS_UNKNOWN;
    /**
     * The sensor objects are created once and never replaced. Their getters return these same
     * instances, so updates made through them are seen by every holder.
     */
    private CanopyLocator mCanopyLocator =  new CanopyLocator();
    private Thermohygrograph mThermohygrograph_1 = new Thermohygrograph();
    private Thermohygrograph mThermohygrograph_2 = new Thermohygrograph();
    private Hygrothermograph mHygrothermograph = new Hygrothermograph();
    private Anemograph mAnemograph = new Anemograph();
    private int openedLimitSwitchStatus;
    private int closedLimitSwitchStatus;

    private CanopyStateCallback mCanopyStateCallback = null;

    /**
     * 开(控制天幕)
     */
    public void startOpening() {
        // Sends the command to execute and returns nothing; the canopy state held here is not
        // changed by this call.
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CANOPY_OPEN.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    /**
     * 关（控制天幕）
     */
    public void startClosing() {
        // Fire-and-forget like startOpening; the held canopy state only changes through
        // setCanopyState.
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CANOPY_CLOSE.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    /**
     * 重置状态(控制天幕状态)
     */
    public void resetState() {
        // Sends the reset command only; mCanopyState keeps its current value until set.
        HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CANOPY_RESET.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    /**
     * 设置状态回调
     *
     * @param callback 回调
     */
    public void setStateCallback(CanopyStateCallback callback) {
        mCanopyStateCallback = callback;
    }

    @Override
    public void onPost() {
        // The runnable reads mConnectionState and mCanopyState when it runs on the UI thread, so a
        // setter called after onPost but before the run is reflected.
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mCanopyStateCallback != null) {
                    // Limit switches and sensor readings are not passed here; callers read them
                    // through the getters.
                    mCanopyStateCallback.onUpdate(mConnectionState, mCanopyState);
                }
            }
        });
    }

    @Override
    public void onOperateReply(final ServiceCode code, final ServiceResult result) {
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mCanopyStateCallback != null) {
                    mCanopyStateCallback.onOperateResult(code , result);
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

    public CanopyState getCanopyState() {
        return mCanopyState;
    }

    public void setCanopyState(CanopyState canopyState) {
        mCanopyState = canopyState;
    }

    public CanopyLocator getCanopyLocator() {
        return mCanopyLocator;
    }

    public Thermohygrograph getThermohygrograph_1() {
        return mThermohygrograph_1;
    }

    public Thermohygrograph getThermohygrograph_2() {
        return mThermohygrograph_2;
    }

    public Hygrothermograph getHygrothermograph() {
        return mHygrothermograph;
    }

    public Anemograph getAnemograph() {
        return mAnemograph;
    }

    public int getOpenedLimitSwitchStatus() {
        return openedLimitSwitchStatus;
    }

    public void setOpenedLimitSwitchStatus(int openedLimitSwitchStatus) {
        this.openedLimitSwitchStatus = openedLimitSwitchStatus;
    }

    public int getClosedLimitSwitchStatus() {
        return closedLimitSwitchStatus;
    }

    public void setClosedLimitSwitchStatus(int closedLimitSwitchStatus) {
        this.closedLimitSwitchStatus = closedLimitSwitchStatus;
    }
}
