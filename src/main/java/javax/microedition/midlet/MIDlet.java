package javax.microedition.midlet;

import android.content.pm.PackageManager;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Locale;

/**
 * The J2ME application on Android: InlogicMidletActivity creates the one that its manifest names
 * and drives its life cycle.
 */
public abstract class MIDlet {
	// the running MIDlet
	public static MIDlet DEFAULT_MIDLET;

	protected MIDlet() {
		// The most recently created MIDlet wins.
		DEFAULT_MIDLET = this;
	}

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean bUnconditional);

	/**
	 * MIDlet-Name and MIDlet-Version come from the app's manifest (label and versionName), locale
	 * is the device's locale, e.g. "en_US".
	 */
	public String getAppProperty(String sKey) {
		InlogicMidletActivity act = InlogicMidletActivity.DEFAULT_ACTIVITY;
		try {
			if (sKey.equals("MIDlet-Name")) {
				return act.getApplicationInfo().loadLabel(act.getPackageManager()).toString();
			}
			if (sKey.equals("MIDlet-Version")) {
				return act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is only logged, and the key then falls through to null.
			e.printStackTrace();
		}
		if (sKey.equals("locale")) {
			return Locale.getDefault().toString();
		}
		// Any other key gives null.
		return null;
	}

	public final void notifyDestroyed() {
		// Finishing leads to the activity's onDestroy, which calls destroyApp(true).
		InlogicMidletActivity.DEFAULT_ACTIVITY.finish();
	}
}
