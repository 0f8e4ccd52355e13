/*
 * Stores a power supply controller's link status and an Android and an NVIDIA power state. These
 * start as DISCONNECTED and POWER_OFF, and the class only gets and sets them.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

import com.eldetix.eldetix_sdk.Component.ConnStatus;

public class PowerSupplyController {
	private ConnStatus mConnStatus = ConnStatus.DISCONNECTED;
	/**
	 * Kept apart from the power states held directly on EdgeComputing, so setting one does not
	 * update the other.
	 */
	private PowerState mAndroidPowerState = PowerState.POWER_OFF;
	private PowerState mNVIDIAPowerState = PowerState.POWER_OFF;

	public ConnStatus getConnStatus() {
		return mConnStatus;
	}

	public void setConnStatus(ConnStatus connStatus) {
		this.mConnStatus = connStatus;
	}

	public PowerState getAndroidPowerState() {
		return mAndroidPowerState;
	}

	public void setAndroidPowerState(PowerState androidPowerState) {
		this.mAndroidPowerState = androidPowerState;
	}

	public PowerState getNVIDIAPowerState() {
		return mNVIDIAPowerState;
	}

	public void setNVIDIAPowerState(PowerState NVIDIAPowerState) {
		this.mNVIDIAPowerState = NVIDIAPowerState;
	}
}
