/*
 * Maps each store slot to a record name and its handler. createRMSConnect builds that slot's
 * RMSConnect and freeRMSConnect drops it.
 */
package sk.minotra.tubbybirds;

import sk.minotra.tubbybirds.rms.RMSConnect;
import sk.minotra.tubbybirds.rms.RMSHandler;

/**
 * The records of the store: slot 0 is the profile.
 */
public class RMSObjects {
	private static final String[] RMS_NAMES = { "profile" };
	/**
	 * The two arrays are parallel: index i of each describes slot i.
	 */
	private static final RMSHandler[] RMS_HANDLERS = { Profile.pInstance };

	public static RMSConnect[] rmsConnects = new RMSConnect[RMS_NAMES.length];

	public static void createRMSConnect(int iSlot) {
		rmsConnects[iSlot] = new RMSConnect(RMS_NAMES[iSlot], RMS_HANDLERS[iSlot]);
	}

	public static void freeRMSConnect(int iSlot) {
		rmsConnects[iSlot] = null;
	}
}
