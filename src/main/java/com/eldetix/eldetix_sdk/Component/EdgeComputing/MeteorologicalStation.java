/*
 * Groups a weather station's link status, its wind direction and three sub-sensors, and condenses
 * their status into one byte through environmentalCheck.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Component.Canopy.Anemograph;
import com.eldetix.eldetix_sdk.Component.ConnStatus;

public class MeteorologicalStation {
	private ConnStatus mConnStatus = ConnStatus.DISCONNECTED;
	private float mWindDirection;
	private Hygrothermograph mHygrothermograph = new Hygrothermograph();
	private Anemograph mAnemograph = new Anemograph();
	private RainGauge mRainGauge = new RainGauge();

	public MeteorologicalStation() {

	}

	public ConnStatus getConnStatus() {
		return mConnStatus;
	}

	public void setConnStatus(ConnStatus connStatus) {
		this.mConnStatus = connStatus;
	}

	public float getWindDirection() {
		return mWindDirection;
	}

	public void setWindDirection(float windDirection) {
		mWindDirection = windDirection;
	}

	public Hygrothermograph getHygrothermograph() {
		return mHygrothermograph;
	}

	public Anemograph getAnemograph() {
		return mAnemograph;
	}

	public RainGauge getRainGauge() {
		return mRainGauge;
	}

	/**
	 * Builds a bit mask: 0x01 station connected, 0x02 anemograph connected, 0x04 wind speed above
	 * 8.0, 0x08 rain gauge connected, 0x10 raining, 0x20 hygrothermograph connected.
	 */
	public byte environmentalCheck() {
		byte checkResult = 0;
		// Sensor bits are set only inside this branch, so a disconnected station yields 0 whatever
		// its sensors report. For example, a connected station with the anemograph at 9.0, a dry
		// connected rain gauge and a disconnected hygrothermograph gives 0x01|0x02|0x04|0x08 =
		// 0x0F.
		if (mConnStatus == ConnStatus.CONNECTED) {
			checkResult |= 0x01;
			if (mAnemograph.getConnStatus() == ConnStatus.CONNECTED) {
				checkResult |= 0x02;
				if (mAnemograph.getWindSpeed() > 8.0f) {
					checkResult |= 0x04;
				}
			}
			if (mRainGauge.getConnStatus() == ConnStatus.CONNECTED) {
				checkResult |= 0x08;
				if (mRainGauge.isRaining()) {
					checkResult |= 0x10;
				}
			}
			if (mHygrothermograph.getConnStatus() == ConnStatus.CONNECTED) {
				checkResult |= 0x20;
			}
		}
		return checkResult;
	}
}
