/*
 * Read-only pair of an alarm code and a file name, which only code in this package can construct.
 */
package com.eldetix.eldetix_sdk.Component.ControlCenter;

public class ThingParam {
	private int alarm;
	private String fileName;

	ThingParam(int alarm, String fileName) {
		this.alarm = alarm;
		this.fileName = fileName;
	}

	public int getAlarm() {
		return alarm;
	}

	public String getFileName() {
		return fileName;
	}
}
