/*
 * Keeps the latest rainfall reading plus a 60-slot history, and reports rain when the newest
 * reading exceeds the oldest.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Component.ConnStatus;

import java.util.Arrays;

public class RainGauge {
	private ConnStatus mConnStatus = ConnStatus.DISCONNECTED;
	private float mRainfall;
	private float[] rainfalls = new float[60];
	private boolean initFlag = true;

	public RainGauge() {

	}

	public ConnStatus getConnStatus() {
		return mConnStatus;
	}

	public void setConnStatus(ConnStatus connStatus) {
		this.mConnStatus = connStatus;
	}

	public float getRainfall() {
		return mRainfall;
	}

	/**
	 * The first call fills every slot with the reading, so isRaining starts false. Each later call
	 * shifts the history left and appends, dropping the oldest value.
	 */
	public void setRainfall(float rainfall) {
		mRainfall = rainfall;
		if (initFlag) {
			Arrays.fill(rainfalls, rainfall);
			initFlag = false;
		} else {
			System.arraycopy(rainfalls, 1, rainfalls, 0, rainfalls.length - 1);
			rainfalls[rainfalls.length - 1] = rainfall;
		}
	}

	/**
	 * Compares the newest value with the oldest held. For example, oldest 2.0 and newest 2.5 gives
	 * true, while a steady or falling value gives false.
	 */
	public boolean isRaining() {
		return (rainfalls[rainfalls.length - 1] - rainfalls[0]) > 0;
	}
}
