/*
 * Severity levels for alarms, each with a numeric code from 1 to 3.
 */
package com.eldetix.eldetix_sdk.Component.ControlCenter;

public enum ThingLevel {
	THING_LEVEL_INFORMATION(1),
	THING_LEVEL_WARNING(2),
	THING_LEVEL_FAULT(3);

	private int value;

	ThingLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Searches linearly by code. Unmatched input such as 0 or 7 yields THING_LEVEL_INFORMATION,
	 * and 3 yields THING_LEVEL_FAULT.
	 */
	public static ThingLevel convert(int state) {
		ThingLevel status = THING_LEVEL_INFORMATION;
		for (ThingLevel s : ThingLevel.values()) {
			if (s.getValue() == state) {
				status = s;
				break;
			}
		}
		return status;
	}
}
