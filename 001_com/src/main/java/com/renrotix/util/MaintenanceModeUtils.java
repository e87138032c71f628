package com.renrotix.util;

/**
 * Maintenance mode is the config setting app.maintenanceMode: while it is true only administrators
 * log in, and repair scripts may run.
 */
public final class MaintenanceModeUtils {

	private MaintenanceModeUtils() {
	}

	public static boolean isMaintenanceModeActive() {
		return RenrotixConfigHolder.getConfig().getBoolean("app.maintenanceMode", false);
	}
}
