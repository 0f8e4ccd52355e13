/*
 * Holds the latest edge-device state and sends power commands over MQTT. That state is the Android
 * and NVIDIA power states, a cloud link status, an alarm code and parameter, and sub-objects for
 * GPS, sensors, power supply and firmware update. Setters store refreshed values, and onPost,
 * documented as running once a data refresh finishes, reports both power states to the registered
 * EdgeStateCallback. onOperateReply forwards a command result the same way, and both go through
 * ThreadManager.runInUIThread. The command methods only send a request, so any new power state
 * shows up later through a setter, not on return.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Manager.ThreadManager;

public class EdgeComputing extends BaseComponent {
	/**
	 * Both power states start as POWER_OFF until a setter stores a reported value.
	 */
	private PowerState mAndroidPowerState = PowerState.POWER_OFF;
	private PowerState mNVIDIAPowerState = PowerState.POWER_OFF;
	/**
	 * Sub-objects are created once, and their getters always return these same instances, so a
	 * caller holding one sees later updates without fetching it again.
	 */
	private GPSLocator mGPSLocator = new GPSLocator();
	private Hygrothermograph mHygrothermograph = new Hygrothermograph();
	private SolarPanel mSolarPanel = new SolarPanel();
	private ConnStatus mAliCloudConnStatus = ConnStatus.DISCONNECTED;
	private PowerSupplyController mPowerSupplyController = new PowerSupplyController();
	private MeteorologicalStation mMeteorologicalStation = new MeteorologicalStation();
	private FirmwareUpdater mFirmwareUpdater = new FirmwareUpdater();
	/**
	 * Both start at -1 and keep that value until their setters are called.
	 */
	private int CSAlarmCode = -1;
	private int CSAlarmParam = -1;
	
	/**
	 * Null until setStateCallback is called, and both dispatch methods skip notification while it
	 * is null.
	 */
	private EdgeStateCallback mEdgeStateCallback = null;

	public EdgeComputing() {

	}

	/**
	 * 设置边缘计算状态回调函数
	 */
	public void setStateCallback(EdgeStateCallback cb) {
		// Replaces any earlier callback, and passing null turns notifications off.
		mEdgeStateCallback = cb;
	}

	/**
	 * 数据刷新完毕
	 */
	@Override
	public void onPost() {
		// Both power states are read when the Runnable runs, not when onPost is called, so a value
		// set in between is the one reported.
		ThreadManager.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (mEdgeStateCallback != null) {
					mEdgeStateCallback.onUpdate(mAndroidPowerState, mNVIDIAPowerState);
				}
			}
		});
	}

	/**
	 * 边缘计算操作结果回调
	 */
	@Override
	public void onOperateReply(final ServiceCode code, final ServiceResult returnCode) {
		// code and returnCode are final so the anonymous Runnable can capture them. The null check
		// runs at dispatch time, so a callback cleared before then is not notified.
		ThreadManager.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (mEdgeStateCallback != null) {
					mEdgeStateCallback.onOperateResult(code, returnCode);
				}
			}
		});
	}

	/**
	 * 打开RC电源指令
	 */
	@Deprecated
	public void RCTurnOn() {
		// Publishes the service code with SERVICE_OP_EXECUTE and returns without waiting for any
		// result.
		HSSDKManager.getInstance().getMqttManager()
				.sendControlService(ServiceCode.RC_TURN_ON.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}

	/**
	 * 关闭RC电源指令
	 */
	@Deprecated
	public void RCTurnOff() {
		HSSDKManager.getInstance().getMqttManager()
				.sendControlService(ServiceCode.RC_TURN_OFF.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}

	/**
	 * 打开Android电源指令
	 */
	public void androidTurnOn() {
		// Sends the request only and does not change mAndroidPowerState, which changes only
		// through setAndroidPowerState.
		HSSDKManager.getInstance().getMqttManager()
				.sendControlService(ServiceCode.ANDROID_POWER_ON.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}

	/**
	 * 关闭Android电源指令
	 */
	public void androidTurnOff() {
		HSSDKManager.getInstance().getMqttManager()
				.sendControlService(ServiceCode.ANDROID_POWER_OFF.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}

	/**
	 * 打开NVIDIA电源指令
	 */
	public void NVIDIATurnOn() {
		HSSDKManager.getInstance().getMqttManager()
				.sendControlService(ServiceCode.NVIDIA_POWER_ON.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}

	/**
	 * 关闭NVIDIA电源指令
	 */
	public void NVIDIATurnOff() {
		HSSDKManager.getInstance().getMqttManager()
				.sendControlService(ServiceCode.NVIDIA_POWER_OFF.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}

	/**
	 * 获取Android电源状态
	 */
	public PowerState getAndroidPowerStatus() {
		// Returns the value last stored by setAndroidPowerState, not a fresh reading.
		return mAndroidPowerState;
	}

	public void setAndroidPowerState(PowerState androidPowerState) {
		this.mAndroidPowerState = androidPowerState;
	}

	/**
	 * 获取NVIDIA电源状态
	 */
	public PowerState getNVIDIAPowerStatus() {
		return mNVIDIAPowerState;
	}

	public void setNVIDIAPowerState(PowerState NVIDIAPowerState) {
		this.mNVIDIAPowerState = NVIDIAPowerState;
	}

	/**
	 * 获取GPS定位信息
	 */
	public GPSLocator getGPSLocator() {
		return mGPSLocator;
	}

	/**
	 * 获取温湿度计
	 */
	public Hygrothermograph getHygrothermograph() {
		return mHygrothermograph;
	}

	/**
	 * 获取太阳能板信息
	 */
	public SolarPanel getSolarPanel() {
		return mSolarPanel;
	}

	/**
	 * 获取阿里云连接状态
	 */
	public ConnStatus getAliCloudConnStatus() {
		return mAliCloudConnStatus;
	}

	public void setAliCloudConnStatus(ConnStatus aliCloudConnStatus) {
		this.mAliCloudConnStatus = aliCloudConnStatus;
	}

	/**
	 * 获取供电控制器
	 */
	public PowerSupplyController getPowerSupplyController() {
		return mPowerSupplyController;
	}

	/**
	 * 获取气象站
	 */
	public MeteorologicalStation getMeteorologicalStation() {
		return mMeteorologicalStation;
	}

	/**
	 * 获取固件更新器
	 */
	public FirmwareUpdater getFirmwareUpdater() {
		return mFirmwareUpdater;
	}

	/**
	 * Returns -1 until setCSAlarmCode has stored a value.
	 */
	public int getCSAlarmCode() {
		return CSAlarmCode;
	}

	public void setCSAlarmCode(int CSAlarmCode) {
		this.CSAlarmCode = CSAlarmCode;
	}

	public int getCSAlarmParam() {
		return CSAlarmParam;
	}

	public void setCSAlarmParam(int CSAlarmParam) {
		this.CSAlarmParam = CSAlarmParam;
	}
}
