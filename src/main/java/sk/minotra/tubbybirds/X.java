/*
 * The game's MIDlet. startApp builds MainCanvas only once and shows it through the activity, so a
 * repeated start shows the same canvas. quitApp ends the app through notifyDestroyed, which
 * finishes the activity.
 */
package sk.minotra.tubbybirds;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.midlet.MIDlet;

public class X extends MIDlet {
	public static X singleton;
	MainCanvas mainCanvas;

	public X() {
		singleton = this;
	}

	public void startApp() {
		if (mainCanvas == null) {
			mainCanvas = new MainCanvas();
		}
		InlogicMidletActivity.DEFAULT_ACTIVITY.setContentView(mainCanvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean bUnconditional) {
	}

	/**
	 * Ends the app (the quit dialog's OK).
	 */
	public static void quitApp() {
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}
}
