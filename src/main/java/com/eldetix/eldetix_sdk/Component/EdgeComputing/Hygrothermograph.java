package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Component.ConnStatus;

/**
 * 温湿度计: connection state starts DISCONNECTED, temperature and humidity 0 until set.
 */
public class Hygrothermograph {
	private ConnStatus mConnStatus = ConnStatus.DISCONNECTED;
	private float mTemperature;
	private float mHumidity;

	public ConnStatus getConnStatus() {
		return mConnStatus;
	}

	public void setConnStatus(ConnStatus connStatus) {
		this.mConnStatus = connStatus;
	}

	public float getTemperature() {
		return mTemperature;
	}

	public void setTemperature(float temperature) {
		mTemperature = temperature;
	}

	public float getHumidity() {
		return mHumidity;
	}

	public void setHumidity(float humidity) {
		mHumidity = humidity;
	}
}
