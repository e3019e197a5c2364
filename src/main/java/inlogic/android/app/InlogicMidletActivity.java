package inlogic.android.app;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * The launcher activity: creates the MIDlet that the manifest names (meta-data "MIDlet"), starts
 * it and hands the life cycle and the back key on to it and to the canvas on screen.
 */
public class InlogicMidletActivity extends Activity {
	public static InlogicMidletActivity DEFAULT_ACTIVITY;
	// true while the keyguard is up
	public boolean bScreenLocked = false;
	private MIDlet midlet;
	private GameCanvas canvas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, before the MIDlet below is created: GameCanvas's constructor,
		// MIDlet.getAppProperty and RMSConnect all read it.
		DEFAULT_ACTIVITY = this;
		// Window features must be requested before any content view, and startApp sets one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			// A missing meta-data entry or an unknown class ends onCreate with a RuntimeException.
			String sMidlet = getPackageManager().getActivityInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA).metaData.getString("MIDlet");
			midlet = (MIDlet) Class.forName(sMidlet).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// X.startApp calls setContentView with its canvas, which is how canvas gets set.
		midlet.startApp();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		if (view instanceof GameCanvas) {
			canvas = (GameCanvas) view;
			// Takes the focus so that the canvas's key handlers get the keys.
			canvas.requestFocus();
		}
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (canvas != null) {
			canvas.hideNotify();
		}
		midlet.pauseApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recorded so that onWindowFocusChanged can tell when the keyguard goes; showNotify may
		// thus come twice.
		bScreenLocked = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
		if (canvas != null) {
			canvas.showNotify();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean bHasFocus) {
		super.onWindowFocusChanged(bHasFocus);
		// the keyguard is gone once the window gets the focus back
		if (bHasFocus && bScreenLocked) {
			bScreenLocked = false;
			if (canvas != null) {
				canvas.showNotify();
			}
		}
	}

	@Override
	protected void onDestroy() {
		midlet.destroyApp(true);
		super.onDestroy();
	}

	// the back key is J2ME's right soft key (-7), not the end of the activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && canvas != null) {
			// A held back key sends only its first press, but every up still sends a release.
			if (event.getRepeatCount() == 0) {
				canvas.keyPressed(-7);
			}
			// Consumed, so the back key never finishes the activity while a canvas is on screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && canvas != null) {
			canvas.keyReleased(-7);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
