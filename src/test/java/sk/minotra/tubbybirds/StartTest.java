package sk.minotra.tubbybirds;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import phone.MidpTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(MidpTestRunner.class)
public class StartTest {
	@Test
	public void launcherActivityStartsXWithMainCanvasOnScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("sk.minotra.tubbybirds");
		assertNotNull(launch);
		InlogicMidletActivity act = (InlogicMidletActivity) Robolectric.buildActivity(InlogicMidletActivity.class, launch).setup().get();
		assertSame(X.singleton, MIDlet.DEFAULT_MIDLET);
		assertTrue(((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0) instanceof MainCanvas);
	}
}
