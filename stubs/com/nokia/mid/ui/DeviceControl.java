package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's device control, which no registry serves. The vibra motor is
 * a device that the emulator does not have, so nothing happens.
 */
public final class DeviceControl {

	public static void startVibra(int frequency, long duration) {
	}
}
