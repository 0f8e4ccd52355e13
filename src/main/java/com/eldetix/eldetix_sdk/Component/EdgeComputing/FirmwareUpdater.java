/*
 * Tracks firmware update progress as a stage, a total file size and a received size. It also sends
 * update commands for two targets over MQTT, each with a JSON payload naming a path and a file.
 * The progress fields change only through their setters, and the upgrade methods never touch them.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Manager.HSSDKManager;
import com.eldetix.eldetix_sdk.Manager.MqttManager;
import com.eldetix.eldetix_sdk.Manager.ServiceCode;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpdater {
	/**
	 * Starts in the completed stage with both sizes at zero.
	 */
	private FirmwareUpdateState mUpdateState = FirmwareUpdateState.UPDATE_STATE_COMPLETED;
	private int mFirmwareFileSize = 0;
	private int mReceivedSize = 0;

	public FirmwareUpdater() {

	}

	public FirmwareUpdateState getUpdateState() {
		return mUpdateState;
	}

	public void setUpdateState(FirmwareUpdateState updateState) {
		this.mUpdateState = updateState;
	}

	public int getFirmwareFileSize() {
		return mFirmwareFileSize;
	}

	public void setFirmwareFileSize(int firmwareFileSize) {
		mFirmwareFileSize = firmwareFileSize;
	}

	public int getReceivedSize() {
		return mReceivedSize;
	}

	public void setReceivedSize(int receivedSize) {
		this.mReceivedSize = receivedSize;
	}

	/**
	 * 远程控制T100固件更新
	 */
	public void upgradeForT100(String path, String file) {
		// String.valueOf turns a null argument into the text "null", so the key is kept;
		// JSONObject.put would drop the key if given null.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SERVICE_PATH", String.valueOf(path));
			jsonObject.put("UPDATE_NAME", String.valueOf(file));
			HSSDKManager.getInstance().getMqttManager()
					.sendControlServiceWithParam(
							ServiceCode.T100_UPDATE.getValue(), MqttManager.SERVICE_OP_EXECUTE, jsonObject);
		} catch (JSONException e) {
			// On a JSON error only a stack trace is printed. No command is sent, and the caller is
			// not told.
			e.printStackTrace();
		}
	}

	/**
	 * 远程控制CAN固件更新
	 */
	public void upgradeForCAN(String path, String file) {
		// Builds the same payload as upgradeForT100 and differs only in the CAN_UPDATE service
		// code.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SERVICE_PATH", String.valueOf(path));
			jsonObject.put("UPDATE_NAME", String.valueOf(file));
			HSSDKManager.getInstance().getMqttManager()
					.sendControlServiceWithParam(
							ServiceCode.CAN_UPDATE.getValue(), MqttManager.SERVICE_OP_EXECUTE, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
