/*
 * Mirrors a positioning bar on the client side. The command methods send lock, unlock and reset
 * execute requests through the shared MQTT manager. The setters store the latest connection, bar,
 * limit-switch, fault, motor, vibration and tilt values given by the caller, and nothing in this
 * class reads the device itself. The three ...StateSet methods pack the per-switch and per-motor
 * enum ordinals into bit masks. onPost and onOperateReply pass the stored state or a command reply
 * to the registered callback on the UI thread, so state should be set before onPost is called for
 * the callback to see it.
 */
package com.eldetix.eldetix_sdk.Component.PositionBar;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Manager.ThreadManager;

/**
 * 定位夹组件
 */
public class PositionBar extends BaseComponent {
    //连接状态
    private ConnStatus mConnectionState = ConnStatus.DISCONNECTED;

    //定位夹状态
    private PositionBarState mPositionBarState = PositionBarState.POSITION_BAR_STATUS_UNKNOWN;

    /**
     * Trigger flag for limit switch 1; switches 1 to 8 map to bits 0 to 7 of
     * getBarLimitSwitchStateSet.
     */
    private BarLimitSwitchState mBarLimitSwitch1State = BarLimitSwitchState.TRIGGER_NO;

    private BarLimitSwitchState mBarLimitSwitch2State = BarLimitSwitchState.TRIGGER_NO;

    private BarLimitSwitchState mBarLimitSwitch3State = BarLimitSwitchState.TRIGGER_NO;

    private BarLimitSwitchState mBarLimitSwitch4State = BarLimitSwitchState.TRIGGER_NO;

    private BarLimitSwitchState mBarLimitSwitch5State = BarLimitSwitchState.TRIGGER_NO;

    private BarLimitSwitchState mBarLimitSwitch6State = BarLimitSwitchState.TRIGGER_NO;

    private BarLimitSwitchState mBarLimitSwitch7State = BarLimitSwitchState.TRIGGER_NO;

    private BarLimitSwitchState mBarLimitSwitch8State = BarLimitSwitchState.TRIGGER_NO;

    /**
     * Fault flag for limit switch 1; switches 1 to 8 map to bits 0 to 7 of
     * getBarLimitSwitchFaultStateSet.
     */
    private FaultState mBarLimitSwitch1FaultState = FaultState.STATUS_NORMAL;

    private FaultState mBarLimitSwitch2FaultState = FaultState.STATUS_NORMAL;

    private FaultState mBarLimitSwitch3FaultState = FaultState.STATUS_NORMAL;

    private FaultState mBarLimitSwitch4FaultState = FaultState.STATUS_NORMAL;

    private FaultState mBarLimitSwitch5FaultState = FaultState.STATUS_NORMAL;

    private FaultState mBarLimitSwitch6FaultState = FaultState.STATUS_NORMAL;

    private FaultState mBarLimitSwitch7FaultState = FaultState.STATUS_NORMAL;

    private FaultState mBarLimitSwitch8FaultState = FaultState.STATUS_NORMAL;

    /**
     * Motor 1 to 4 fault flags feed bits 0 to 3 of getMotorFaultStateSet.
     */
    private FaultState mMotor1FaultState = FaultState.STATUS_NORMAL;
    
    private FaultState mMotor2FaultState = FaultState.STATUS_NORMAL;

    private FaultState mMotor3FaultState = FaultState.STATUS_NORMAL;

    private FaultState mMotor4FaultState = FaultState.STATUS_NORMAL;

    /**
     * Vibration and tilt are kept exactly as passed to their setters, with no unit or range
     * applied here.
     */
    private int vibration;

    private float tilt;

    /**
     * 定位夹状态回调
     * */
    private PositionBarStateCallback mPositionBarStateCallback = null;

    /**
     * 启动钳紧
     * */
    public void startTightening(){
        // No result is returned here; a service reply reaches the callback only through
        // onOperateReply.
        HSSDKManager.getInstance().getMqttManager().sendControlService(
                ServiceCode.POSITION_BAR_LOCK.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    /**
     * 启动放松
     * */
    public void startReleasing() {
        // Same execute request as startTightening, with the unlock service code.
        HSSDKManager.getInstance().getMqttManager().sendControlService(
                ServiceCode.POSITION_BAR_UNLOCK.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    /**
     * 复位定位夹状态
     * */
    public void resetState() {
        // Sends the reset request only; no locally stored field is cleared.
        HSSDKManager.getInstance().getMqttManager().sendControlService(
                ServiceCode.POSITION_BAR_RESET.getValue(), MqttManager.SERVICE_OP_EXECUTE);
    }

    /**
     * 注册定位夹状态回调函数
     * */
    public void setStateCallback(PositionBarStateCallback cb) {
        // Replaces any earlier callback; null makes onPost and onOperateReply do nothing, since
        // both check for null.
        mPositionBarStateCallback = cb;
    }

    public void onPost() {
        // The fields are read when the Runnable runs on the UI thread, not when onPost is called,
        // so a setter called in between is already reflected.
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Checked at run time, so a callback cleared after posting is simply skipped.
                if (mPositionBarStateCallback != null) {
                    mPositionBarStateCallback.onUpdate(mConnectionState, mPositionBarState);
                }
            }
        });
    }

    public void onOperateReply(final ServiceCode serviceCode, final ServiceResult res) {
        // serviceCode and res are final so the Runnable can capture them; the stored device state
        // is not passed or changed.
        ThreadManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (mPositionBarStateCallback != null) {
                    mPositionBarStateCallback.onOperateResult(serviceCode, res);
                }
            }
        });
    }

    public ConnStatus getConnectionState() {
        return mConnectionState;
    }

    /**
     * Storing a value does not notify the callback; call onPost to publish it.
     */
    public void setConnectionState(ConnStatus conn) {
        mConnectionState = conn;
    }

    public PositionBarState getPositionBarState() {
        return mPositionBarState;
    }

    public void setPositionBarState(PositionBarState pbState) {
        mPositionBarState = pbState;
    }

    public BarLimitSwitchState getBarLimitSwitch1State() {
        return mBarLimitSwitch1State;
    }

    /**
     * Must be non-null: getBarLimitSwitchStateSet calls ordinal() on every switch state.
     */
    public void setBarLimitSwitch1State(BarLimitSwitchState state) {
        mBarLimitSwitch1State = state;
    }

    public BarLimitSwitchState getBarLimitSwitch2State() {
        return mBarLimitSwitch2State;
    }

    public void setBarLimitSwitch2State(BarLimitSwitchState state) {
        mBarLimitSwitch2State = state;
    }

    public BarLimitSwitchState getBarLimitSwitch3State() {
        return mBarLimitSwitch3State;
    }

    public void setBarLimitSwitch3State(BarLimitSwitchState state) {
        mBarLimitSwitch3State = state;
    }

    public BarLimitSwitchState getBarLimitSwitch4State() {
        return mBarLimitSwitch4State;
    }

    public void setBarLimitSwitch4State(BarLimitSwitchState state) {
        mBarLimitSwitch4State = state;
    }

    public BarLimitSwitchState getBarLimitSwitch5State() {
        return mBarLimitSwitch5State;
    }

    public void setBarLimitSwitch5State(BarLimitSwitchState state) {
        mBarLimitSwitch5State = state;
    }

    public BarLimitSwitchState getBarLimitSwitch6State() {
        return mBarLimitSwitch6State;
    }

    public void setBarLimitSwitch6State(BarLimitSwitchState state) {
        mBarLimitSwitch6State = state;
    }

    public BarLimitSwitchState getBarLimitSwitch7State() {
        return mBarLimitSwitch7State;
    }

    public void setBarLimitSwitch7State(BarLimitSwitchState state) {
        mBarLimitSwitch7State = state;
    }

    public BarLimitSwitchState getBarLimitSwitch8State() {
        return mBarLimitSwitch8State;
    }

    public void setBarLimitSwitch8State(BarLimitSwitchState state) {
        mBarLimitSwitch8State = state;
    }

    /**
     * Builds the mask from switch 8 down to switch 1. Each step ORs in the ordinal (0 or 1) and
     * shifts left by one, and the last step skips the shift, so switch 1 lands in bit 0 and switch
     * 8 in bit 7. Example: only switches 1 and 3 triggered gives 0b00000101 = 5. A triggered
     * switch 8 sets the sign bit, so the byte reads negative; all eight triggered gives -1.
     */
    public byte getBarLimitSwitchStateSet() {
        byte res = 0;
        res = (byte)((res | mBarLimitSwitch8State.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch7State.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch6State.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch5State.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch4State.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch3State.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch2State.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch1State.ordinal()));

        return res;
    }

    public FaultState getBarLimitSwitch1FaultState() {
        return mBarLimitSwitch1FaultState;
    }

    /**
     * Must be non-null: getBarLimitSwitchFaultStateSet calls ordinal() on every switch fault
     * state.
     */
    public void setBarLimitSwitch1FaultState(FaultState faultState) {
        mBarLimitSwitch1FaultState = faultState;
    }

    public FaultState getBarLimitSwitch2FaultState() {
        return mBarLimitSwitch2FaultState;
    }

    public void setBarLimitSwitch2FaultState(FaultState faultState) {
        mBarLimitSwitch2FaultState = faultState;
    }

    public FaultState getBarLimitSwitch3FaultState() {
        return mBarLimitSwitch3FaultState;
    }

    public void setBarLimitSwitch3FaultState(FaultState faultState) {
        mBarLimitSwitch3FaultState = faultState;
    }

    public FaultState getBarLimitSwitch4FaultState() {
        return mBarLimitSwitch4FaultState;
    }

    public void setBarLimitSwitch4FaultState(FaultState faultState) {
        mBarLimitSwitch4FaultState = faultState;
    }

    public FaultState getBarLimitSwitch5FaultState() {
        return mBarLimitSwitch5FaultState;
    }

    public void setBarLimitSwitch5FaultState(FaultState faultState) {
        mBarLimitSwitch5FaultState = faultState;
    }

    public FaultState getBarLimitSwitch6FaultState() {
        return mBarLimitSwitch6FaultState;
    }

    public void setBarLimitSwitch6FaultState(FaultState faultState) {
        mBarLimitSwitch6FaultState = faultState;
    }

    public FaultState getBarLimitSwitch7FaultState() {
        return mBarLimitSwitch7FaultState;
    }

    public void setBarLimitSwitch7FaultState(FaultState faultState) {
        mBarLimitSwitch7FaultState = faultState;
    }

    public FaultState getBarLimitSwitch8FaultState() {
        return mBarLimitSwitch8FaultState;
    }

    public void setBarLimitSwitch8FaultState(FaultState faultState) {
        mBarLimitSwitch8FaultState = faultState;
    }

    /**
     * Same packing as getBarLimitSwitchStateSet: a fault on switch k sets bit k-1. Example:
     * switches 2 and 8 faulted gives 0b10000010, which reads as -126 as a byte.
     */
    public byte getBarLimitSwitchFaultStateSet() {
        byte res = 0;
        res = (byte)((res | mBarLimitSwitch8FaultState.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch7FaultState.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch6FaultState.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch5FaultState.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch4FaultState.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch3FaultState.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch2FaultState.ordinal())<<1);
        res = (byte)((res | mBarLimitSwitch1FaultState.ordinal()));

        return res;
    }

    public FaultState getMotor1FaultState() {
        return mMotor1FaultState;
    }

    /**
     * Must be non-null: getMotorFaultStateSet calls ordinal() on all four motor states.
     */
    public void setMotor1FaultState(FaultState faultState) {
        mMotor1FaultState = faultState;
    }

    public FaultState getMotor2FaultState() {
        return mMotor2FaultState;
    }

    public void setMotor2FaultState(FaultState faultState) {
        mMotor2FaultState = faultState;
    }

    public FaultState getMotor3FaultState() {
        return mMotor3FaultState;
    }

    public void setMotor3FaultState(FaultState faultState) {
        mMotor3FaultState = faultState;
    }

    public FaultState getMotor4FaultState() {
        return mMotor4FaultState;
    }

    public void setMotor4FaultState(FaultState faultState) {
        mMotor4FaultState = faultState;
    }

    /**
     * Packs motors 4 down to 1 into bits 3 to 0, leaving the upper four bits 0, so the result is
     * never negative. Example: motors 1 and 4 faulted gives 0b1001 = 9.
     */
    public byte getMotorFaultStateSet() {
        byte res = 0;
        res = (byte)((res | mMotor4FaultState.ordinal())<<1);
        res = (byte)((res | mMotor3FaultState.ordinal())<<1);
        res = (byte)((res | mMotor2FaultState.ordinal())<<1);
        res = (byte)((res | mMotor1FaultState.ordinal()));

        return res;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }
}
