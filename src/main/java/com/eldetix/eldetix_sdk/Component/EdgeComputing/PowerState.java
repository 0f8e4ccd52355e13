/*
 * Two power states, decoded from their ordinal.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

public enum PowerState {
	POWER_OFF,
	POWER_ON;

	/**
	 * Out-of-range input such as -1 or 2 falls back to POWER_OFF, and 1 gives POWER_ON.
	 */
	public static PowerState convert(int state) {
		PowerState powerState = POWER_OFF;
		if (state < PowerState.values().length && state >= 0) {
			powerState = PowerState.values()[state];
		}
		return powerState;
	}
}
