package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Component.ConnStatus;

/**
 * 太阳能板: the last reported solar controller readings. Connection state starts DISCONNECTED and
 * every reading 0 until set.
 */
public class SolarPanel {
	private ConnStatus mConnStatus = ConnStatus.DISCONNECTED;
	private float mOutVoltage;
	private float mPower;
	private float mLoadVoltage;
	private float mLoadCurrent;
	private float mLoadPower;
	private int mBatteryCapacity;
	private float mBatteryVoltage;
	private int mBatteryState;
	private int mChargeState;

	public ConnStatus getConnStatus() {
		return mConnStatus;
	}

	public void setConnStatus(ConnStatus connStatus) {
		this.mConnStatus = connStatus;
	}

	public float getOutVoltage() {
		return mOutVoltage;
	}

	public void setOutVoltage(float outVoltage) {
		mOutVoltage = outVoltage;
	}

	public float getPower() {
		return mPower;
	}

	public void setPower(float power) {
		mPower = power;
	}

	public float getLoadVoltage() {
		return mLoadVoltage;
	}

	public void setLoadVoltage(float loadVoltage) {
		mLoadVoltage = loadVoltage;
	}

	public float getLoadCurrent() {
		return mLoadCurrent;
	}

	public void setLoadCurrent(float loadCurrent) {
		mLoadCurrent = loadCurrent;
	}

	public float getLoadPower() {
		return mLoadPower;
	}

	public void setLoadPower(float loadPower) {
		mLoadPower = loadPower;
	}

	public int getBatteryCapacity() {
		return mBatteryCapacity;
	}

	public void setBatteryCapacity(int batteryCapacity) {
		mBatteryCapacity = batteryCapacity;
	}

	public float getBatteryVoltage() {
		return mBatteryVoltage;
	}

	public void setBatteryVoltage(float batteryVoltage) {
		mBatteryVoltage = batteryVoltage;
	}

	public int getBatteryState() {
		return mBatteryState;
	}

	public void setBatteryState(int batteryState) {
		mBatteryState = batteryState;
	}

	public int getChargeState() {
		return mChargeState;
	}

	public void setChargeState(int chargeState) {
		mChargeState = chargeState;
	}
}
