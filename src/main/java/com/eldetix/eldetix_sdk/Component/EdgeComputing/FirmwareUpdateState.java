/*
 * Firmware update stages, decoded from their position in declaration order.
 */
package com.eldetix.eldetix_sdk.Component.EdgeComputing;

public enum FirmwareUpdateState {
	UPDATE_STATE_COMPLETED,
	UPDATE_STATE_DOWNLOADING,
	UPDATE_STATE_CHECKING_MODULE,
	UPDATE_STATE_UPDATING;

	/**
	 * Matches by ordinal, so reordering the constants changes decoding. For example, 1 gives
	 * UPDATE_STATE_DOWNLOADING, and out-of-range input returns null.
	 */
	public static FirmwareUpdateState convert(int state) {
		FirmwareUpdateState status = null;
		for (FirmwareUpdateState s : FirmwareUpdateState.values()) {
			if (s.ordinal() == state) {
				status = s;
				break;
			}
		}
		return status;
	}
}
