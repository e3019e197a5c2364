package sk.minotra.tubbybirds.util;

import sk.minotra.tubbybirds.MainCanvas;

/**
 * The key held down, and which code is the right soft key.
 */
public class Keys {
	public static MainCanvas canvas;
	// the key held down, 0 when none
	public static int iPressedKey = 0;

	public static void keyPressed(int keyCode) {
		// Only one key is kept, so a new press replaces the old one.
		iPressedKey = keyCode;
	}

	public static void keyReleased(int keyCode) {
		// Releasing any other key leaves the held one in place.
		if (iPressedKey == keyCode) {
			iPressedKey = 0;
		}
	}

	public static void resetAllPressedKeysAndActions() {
		iPressedKey = 0;
	}

	// the right soft key as ScreenMain.keyReleased hands it on (-7 turned into 17), so the -7 press
	// itself does not act as well
	public static boolean isFKRightCode(int keyCode) {
		return keyCode == 17;
	}
}
