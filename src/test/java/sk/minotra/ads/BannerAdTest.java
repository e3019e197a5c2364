/*
 * Checks how BannerAd retries after a failed load, using the main looper's fake clock. After code
 * 1, which the assertion message calls an invalid request, nothing loads within 20 s. After
 * ERROR_CODE_NO_FILL, nothing loads at once, but a load completes once 20 s have passed. adLoaded
 * is cleared by hand so that a reload shows as it turning true.
 */
package sk.minotra.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;

import com.google.android.gms.ads.AdRequest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import phone.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class BannerAdTest {

	@Test
	public void aFailedLoadIsTriedAgainAfter20sButAnInvalidRequestIsNot() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAd banner = new BannerAd(act, "unit", Gravity.TOP, null);
		// Idling runs the first load, which the banner starts when it is built.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(banner.adLoaded);

		banner.adLoaded = false;
		banner.onAdFailedToLoad(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertFalse("an invalid request fails again", banner.adLoaded);
		banner.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("not at once", banner.adLoaded);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(banner.adLoaded);
	}
}
