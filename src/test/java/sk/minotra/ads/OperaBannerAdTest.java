/*
 * Tests OperaBannerAd in JELLY_BOMB_MODE. Before each test, build resets the static
 * failedAdReceive, creates a banner whose onRequestAd counts calls in iRequests, and idles the
 * looper so the first request lands. One test walks through show, close, the repeat request and
 * the 20-second guard that forceShowAd honours after a close. The other checks that a failure
 * closes the banner and asks again once, and that a second failure in a row does neither.
 */
package sk.minotra.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import phone.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class OperaBannerAdTest {
	/**
	 * JUnit makes a new test instance for each method, so the count starts at 0 in every test.
	 */
	private int iRequests;
	private OperaBannerAd banner;

	@Before
	public void build() {
		OperaBannerAd.failedAdReceive = false; // shared by every banner
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		banner = new OperaBannerAd(act, "1.0", "app", "zone", "site", OperaBannerAd.AdInitMode.JELLY_BOMB_MODE) {
			@Override
			public void onRequestAd(AdMarvelView view) {
				iRequests++;
			}
		};
		// After this idle, exactly one request has been made, which the first test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void itRequestsAtOnceShowsOnForceShowAndCloseAdHidesItAndAsksAgain() {
		assertEquals(1, iRequests);
		assertFalse(banner.isVisible());
		banner.forceShowAd();
		assertTrue(banner.isVisible());
		banner.closeAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(banner.isVisible());
		assertFalse("off the window", banner.getadAdView().isAttachedToWindow());
		assertEquals(2, iRequests);
		banner.forceShowAd();
		assertFalse("not within 20 s of closing", banner.isVisible());
		// Moving the close time back 20000 ms makes the close look 20 s old without waiting, so
		// forceShowAd may show the banner again.
		banner.closeAdTimeMillis -= 20000;
		banner.forceShowAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(banner.isVisible());
		assertTrue("back on the window", banner.getadAdView().isAttachedToWindow());
	}

	@Test
	public void aFailedRequestClosesTheBannerOnceAndAsksAgainButASecondFailureInARowDoesNeither() {
		banner.forceShowAd();
		banner.onFailedToReceiveAd(banner.getadAdView(), 1, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
		assertFalse(banner.isVisible());
		assertEquals(2, iRequests);
		assertNotEquals(0, banner.closeAdTimeMillis);
		// Setting a marker value makes a second close visible, since a close would overwrite it
		// with a new time.
		banner.closeAdTimeMillis = 1;
		banner.onFailedToReceiveAd(banner.getadAdView(), 1, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
		assertEquals(2, iRequests);
		assertEquals("not closed again", 1, banner.closeAdTimeMillis);
	}
}
