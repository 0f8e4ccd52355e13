/*
 * Holds the remote controller's state (connection status, hygrothermograph, power state, USB cable
 * status) and turns each command method into an MQTT control service request sent through
 * HSSDKManager's MqttManager with SERVICE_OP_EXECUTE. Callers write state through the setters and
 * then call onPost, which hands the current connection status to the registered callback on the UI
 * thread. onOperateReply forwards a service code and its result the same way. Joystick and
 * native-data methods also attach a JSON parameter object; every other command sends the service
 * code alone.
 */
package com.eldetix.eldetix_sdk.Component.RemoteControl;

import com.eldetix.eldetix_sdk.Component.BaseComponent;
import com.eldetix.eldetix_sdk.Component.ConnStatus;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.Hygrothermograph;
import com.eldetix.eldetix_sdk.Component.EdgeComputing.PowerState;
import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;
import com.eldetix.eldetix_sdk.Manager.ServiceResult;
import com.eldetix.eldetix_sdk.Manager.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteControl extends BaseComponent {
	
	// 遥控器属性
	private ConnStatus				mConnectionStatus;
	private Hygrothermograph		mHygrothermograph;
	private PowerState				mRCPowerState;
	private int						mRCUSBCableStatus;
	/**
	 * Sent as RandomNum by sendUAVNativeData, then incremented; it wraps from 65535 back to 0, so
	 * the value sent stays within 0..65535.
	 */
	private int						UAVNativeDataSentTotal;
	
	/**
	 * Stays null until setStateCallback is called; while it is null, onPost and onOperateReply
	 * notifications are skipped.
	 */
	private RemoteControlStateCallback	mRemoteControlStateCallback;
	
	public RemoteControl() {
		mConnectionStatus = ConnStatus.DISCONNECTED;
		mHygrothermograph = new Hygrothermograph();
		mRCPowerState = PowerState.POWER_OFF;
		mRCUSBCableStatus = 0;
		UAVNativeDataSentTotal = 0;
		
		mRemoteControlStateCallback = null;
	}

	public ConnStatus getConnectionStatus() {
		return mConnectionStatus;
	}
	public void setConnectionStatus(ConnStatus connectionStatus) {
		this.mConnectionStatus = connectionStatus;
	}
	
	public Hygrothermograph getHygrothermograph() {
		return mHygrothermograph;
	}
	
	public PowerState getRCPowerState() {
		return mRCPowerState;
	}
	public void setRCPowerState(PowerState powerState) {
		this.mRCPowerState = powerState;
	}
	
	public int getRCUSBCableStatus() {
		return mRCUSBCableStatus;
	}
	public void setRCUSBCableStatus(int USBCableStatus) {
		this.mRCUSBCableStatus = USBCableStatus;
	}
	
	public void setStateCallback(RemoteControlStateCallback callback) {
		mRemoteControlStateCallback = callback;
	}
	
	/**
	 * @brief 数据更新完成后调用
	 */
	public void  onPost() {
		// The Runnable reads mConnectionStatus and the callback when it runs, not when onPost is
		// called, so a setConnectionStatus or setStateCallback in between changes what gets
		// delivered.
		ThreadManager.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (mRemoteControlStateCallback != null) {
					mRemoteControlStateCallback.onUpdate(mConnectionStatus);
				}
			}
		});
	}

	/**
	 * @brief 服务操作结果回调
	 */
	public void onOperateReply(final ServiceCode serviceCode, final ServiceResult operateResult) {
		// The parameters are final so the anonymous Runnable can capture them; the null check runs
		// on the UI thread at delivery time.
		ThreadManager.runInUIThread(new Runnable() {
			@Override
			public void run() {
				if (mRemoteControlStateCallback != null) {
					mRemoteControlStateCallback.onOperateResult(serviceCode, operateResult);
				}
			}
		});
	}
	
	/**
	 * @brief 遥控器开机
	 */
	public void RCTurnOn() {
		// Like the other plain commands below, this sends only the service code and the execute
		// operation, with no parameter object.
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.RC_TURN_ON.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 遥控器关机
	 */
	public void RCTurnOff() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.RC_TURN_OFF.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 遥控器连接USB线缆
	 */
	public void RCUSBPlugIn() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.RC_PLUG_IN.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 遥控器断开USB线缆
	 */
	public void RCUSBPullOut() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.RC_PLUG_OUT.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 一键起飞
	 */
	public void OneClickTakeoff() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.DRONE_TAKEOFF.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 一键返航
	 */
	public void OneClickReturnToHome() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.DRONE_RETURN_TO_HOME.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 遥控器摇杆控制
	 * @param PITCH 俯仰量[-100, 100]
	 * @param ROLL 横滚量[-100, 100]
	 * @param THR 油门量[-100, 100]
	 * @param YAW 偏航量[-100, 100]
	 */
	public void droneJoystickControl(int PITCH, int ROLL, int THR, int YAW) {
		// Each axis is clamped to [-100, 100] before encoding, e.g. PITCH 150 becomes 100 and -250
		// becomes -100.
		PITCH = Math.max(PITCH, -100);
		PITCH = Math.min(PITCH, 100);
		ROLL = Math.max(ROLL, -100);
		ROLL = Math.min(ROLL, 100);
		THR = Math.max(THR, -100);
		THR = Math.min(THR, 100);
		YAW = Math.max(YAW, -100);
		YAW = Math.min(YAW, 100);
		
		// Offsets every axis by 200 so sent values lie in [100, 300] and are never negative: -100
		// becomes 100, 0 becomes 200, 100 becomes 300.
		PITCH += 200;
		ROLL += 200;
		THR += 200;
		YAW += 200;
		
		// The JSON is built as text and then parsed; if parsing throws, the exception is only
		// printed and no command is sent.
		String str = "{\"PITCH\":" + PITCH + ",\"ROLL\":" + ROLL + ",\"THR\":" + THR + ",\"YAW\":" + YAW + "}";
		try {
			JSONObject jsonObject = new JSONObject(str);
			HSSDKManager.getInstance().getMqttManager().sendControlServiceWithParam(ServiceCode.DRONE_JOYSTICK_CONTROL.getValue(), MqttManager.SERVICE_OP_EXECUTE, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @brief 无人机悬停
	 */
	public void hoverTheDrone() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.DRONE_HOVER.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 切换相机模式
	 */
	public void cameraModeSwitch() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_MODE_SWITCH.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 相机拍照
	 */
	public void cameraTakesAPhoto() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_TAKE_PHOTO.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 相机录像
	 */
	public void cameraTakesAVideo() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_TAKE_VIDEO.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 相机变焦(放大)
	 */
	public void cameraZoomsIn() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_ZOOM_IN.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 相机变焦(缩小)
	 */
	public void cameraZoomsOut() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.CAMERA_ZOOM_OUT.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 云台向上
	 */
	public void pitchUpGimble() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.GIMBLE_PITCH_UP.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 云台向下
	 */
	public void pitchDownGimble() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.GIMBLE_PITCH_DOWN.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 遥控器与无人机重新对码
	 */
	public void RePairRCWithDrone() {
		HSSDKManager.getInstance().getMqttManager().sendControlService(ServiceCode.RC_RE_PAIR.getValue(), MqttManager.SERVICE_OP_EXECUTE);
	}
	
	/**
	 * @brief 上报本地无人机/遥控器的状态数据
	 */
	public void sendUAVNativeData(float batteryTem, float batteryVol, PowerState RCPower, float RCPowerVol) {
		// Battery temperature is sent in tenths of a degree offset by 1000, truncated by the int
		// cast: 25.5 gives 1255 and -5.0 gives 950.
		int UAVTem = (int)(1000 + batteryTem * 10);
		// Voltages are sent in hundredths, truncated: 12.5 gives 1250, and 12.567 gives 1256.
		int UAVVol = (int)(batteryVol * 100);
		int RCVol = (int)(RCPowerVol * 100);
		// RemoteState carries the enum ordinal, so reordering PowerState constants changes the
		// value sent; a null RCPower throws before anything is sent.
		String str = "{\"BatteryTem\":" + UAVTem + ",\"BatteryU\":" + UAVVol + ",\"RemoteState\":" + RCPower.ordinal() + ",\"RemoteU\":" + RCVol
						+ ",\"RandomNum\":" + UAVNativeDataSentTotal + "}";
		try {
			JSONObject jsonObject = new JSONObject(str);
			HSSDKManager.getInstance().getMqttManager().sendControlServiceWithParam(ServiceCode.UAV_RC_NATIVE_DATA.getValue(), MqttManager.SERVICE_OP_EXECUTE, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The counter advances even when a JSONException stopped the send.
		this.UAVNativeDataSentTotal++;
		// After 65535 the increment gives 65536, which resets to 0.
		if (this.UAVNativeDataSentTotal > 65535) {
			this.UAVNativeDataSentTotal = 0;
		}
	}
}
