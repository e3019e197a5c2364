/*
 * Plays TubbyBirds end to end through Driver. Each test makes a new Driver, which frees resources
 * and launches the phone, then steers the game with taps, drags, back and home keys. It checks
 * ScreenMain's state (screen * 10 + subScreen) and its fields, read by reflection, along with
 * static state in Profile, Resources and MainCanvas. That static state outlives phone.restart()
 * inside a test, which lets tests prove that saved data is read back. NATIVE graphics mode renders
 * real bitmaps.
 */
package sk.minotra.tubbybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import phone.MidpTestRunner;
import sk.minotra.tubbybirds.graphics.GFont;
import sk.minotra.tubbybirds.screen.ScreenMain;
import sk.minotra.tubbybirds.util.Rectangle;

/**
 * The game's jobs, played through the launcher activity on the device stand-in.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	@Test
	public void startShowsLogoThenMusicQuestionOnlyOnTheFirstRunThenTheMenuWithTheTitleDropping() {
		Driver d = new Driver();
		// The MIDlet that the launcher runs by default must be the game's X singleton.
		assertSame(X.singleton, MIDlet.DEFAULT_MIDLET);
		d.phone.waitMs(300);
		assertEquals(Driver.INTRO_LOGO, d.state());
		d.phone.tap(120, 160); // shortens the logo
		d.waitFor(Driver.INTRO_MUSIC);
		d.tapLeft();
		d.waitFor(Driver.MENU);
		// On the music question, tapLeft is the OK choice, so music ends up on.
		assertTrue(Profile.bMusic);
		d.phone.waitMs(1500);
		assertTrue("the title landed with dust", d.getInt("iLogoStep") > 0);
		// iLogoYShowed matching iLogoY means the dropping title has reached its rest position.
		assertEquals(d.getInt("iLogoY"), d.getInt("iLogoYShowed"));

		// On the second run the loop fails if the music question ever appears, because the first
		// run's answer was saved.
		d.phone.restart();
		while (d.state() != Driver.MENU) {
			assertNotEquals(Driver.INTRO_MUSIC, d.state());
			d.phone.waitMs(40);
		}
	}

	@Test
	public void mainMenuPlaysInstructsTogglesSoundShowsAboutAndQuitsAfterTheDialog() {
		Driver d = new Driver().toMenu(true);
		// Four menu items, used by index below: 0 play, 1 instructions, 2 sound, 3 about.
		assertEquals("no more games outside store builds", 4, d.getInt("iMenuItemsTotal"));
		d.tap("rectMenuItems", 2);
		assertFalse(Profile.bMusic);
		Profile.bMusic = true;
		// Forcing bMusic true before load() proves that the toggle was written to storage, not
		// only held in memory.
		Profile.load();
		assertFalse("saved at once", Profile.bMusic);

		d.tap("rectMenuItems", 3);
		d.waitFor(Driver.MENU_ABOUT);
		String[] about = (String[]) Driver.get(d.screen(), "sTextPom");
		assertEquals("TUBBYBIRDS", about[0]);
		assertEquals("VERSION 1.0", about[1]);
		d.tapRight();
		d.waitFor(Driver.MENU);

		// On the menu, the right key opens the quit dialog; there, right cancels back to the menu
		// and left quits.
		d.tapRight();
		d.waitFor(Driver.MENU_QUIT);
		d.tapRight();
		d.waitFor(Driver.MENU);
		d.tapRight();
		d.waitFor(Driver.MENU_QUIT);
		d.tapLeft();
		assertTrue(d.phone.activity().isFinishing());
	}

	@Test
	public void instructionsScrollByDraggingWithinTheirLimitsAndBackReturns() {
		Driver d = new Driver().toMenu(false);
		d.tap("rectMenuItems", 1);
		d.waitFor(Driver.MENU_INSTRUCTIONS);
		int iMax = d.getInt("iInstructionsMaxShiftY");
		assertTrue("more text than room", iMax > 0);
		// A 40-pixel drag scrolls part of the way. The four 150-pixel drags below push past the
		// limit, and the shift stays clamped at iMax.
		d.phone.drag(120, 220, 120, 180);
		d.phone.waitMs(300);
		int iShift = d.getInt("iInstructionsShiftY");
		assertTrue(iShift + " of " + iMax, iShift > 0 && iShift < iMax);
		for (int i = 0; i < 4; i++) {
			d.phone.drag(120, 240, 120, 90);
		}
		d.phone.waitMs(500);
		assertEquals(iMax, d.getInt("iInstructionsShiftY"));
		d.tapRight();
		d.waitFor(Driver.MENU);
	}

	@Test
	public void birdSelectionPicksABirdAndStartsARoundOrGoesBack() {
		Driver d = new Driver().toMenu(false);
		d.tap("rectMenuItems", 0);
		d.waitFor(Driver.MENU_SELECT_BIRD);
		d.tap("rectSelectBird", 3);
		assertEquals(3, d.getInt("iSelectedBird"));
		// Going back and into selection again must keep bird 3, as the check at GAME_READY shows.
		d.tapRight();
		d.waitFor(Driver.MENU);
		d.tap("rectMenuItems", 0);
		d.waitFor(Driver.MENU_SELECT_BIRD);
		d.tap((Rectangle) Driver.get(d.screen(), "rectPlayButton"));
		d.waitFor(Driver.GAME_READY);
		assertEquals(3, d.getInt("iSelectedBird"));
	}

	@Test
	public void aRoundCountsDownFlapsCrashesAndShowsResultsThenPlaysAgainOrGoesBack() {
		Driver d = new Driver().toMenu(false);
		d.play();
		int iBgType = d.getInt("iBgType");
		assertTrue(iBgType == 0 || iBgType == 1);
		d.waitFor(Driver.GAME_MAIN);
		d.phone.tap(120, 100);
		// The tap must leave iSpeedY negative, which is the upward flap.
		assertTrue("a tap flaps", d.getInt("iSpeedY") < 0);
		// No more taps are sent, so the bird falls and the round ends by itself.
		d.waitForResults();
		d.tap((Rectangle) Driver.get(d.screen(), "rectPlayButton"));
		d.waitFor(Driver.GAME_READY);
		d.waitForResults();
		// From the results, the right key goes back to bird selection, not to the menu.
		d.tapRight();
		d.waitFor(Driver.MENU_SELECT_BIRD);
	}

	@Test
	public void pauseOffersSoundInstructionsAndQuitToMenuAndResumesWithACountdown() {
		Driver d = new Driver().toMenu(true);
		d.play();
		d.tapRight();
		d.waitFor(Driver.GAME_PAUSE);
		// Pause items: 0 toggles sound, turning music off since toMenu(true) turned it on; 1 opens
		// instructions; 2 opens the quit-to-menu dialog.
		d.tap("rectPauseItems", 0);
		assertFalse(Profile.bMusic);
		d.tap("rectPauseItems", 1);
		d.waitFor(Driver.GAME_INSTRUCTIONS);
		d.tapRight();
		d.waitFor(Driver.GAME_PAUSE);
		d.tapRight();
		d.waitFor(Driver.GAME_READY);
		assertTrue("a new countdown", d.getInt("iCountdown") > 2000);
		d.phone.back();
		d.waitFor(Driver.GAME_PAUSE);
		d.tap("rectPauseItems", 2);
		d.waitFor(Driver.GAME_QUIT_TO_MENU);
		// Right cancels the quit dialog back to pause; left below confirms it and goes to the
		// menu.
		d.tapRight();
		d.waitFor(Driver.GAME_PAUSE);
		d.tap("rectPauseItems", 2);
		d.waitFor(Driver.GAME_QUIT_TO_MENU);
		d.tapLeft();
		d.waitFor(Driver.MENU);
	}

	@Test
	public void theBackKeyActsOnceAsTheRightSoftKeyOnEveryScreen() {
		Driver d = new Driver().toMenu(false);
		d.tap("rectMenuItems", 1);
		d.waitFor(Driver.MENU_INSTRUCTIONS);
		d.phone.back();
		d.waitFor(Driver.MENU); // once: not on to the quit dialog
		d.phone.back();
		d.waitFor(Driver.MENU_QUIT);
		d.phone.back();
		d.waitFor(Driver.MENU);
		d.play();
		d.phone.back();
		d.waitFor(Driver.GAME_PAUSE);
		d.phone.back();
		d.waitFor(Driver.GAME_READY);
		d.waitForResults();
		// From the results, back leads to bird selection, and the next back leads to the menu
		// without finishing the activity.
		d.phone.back();
		d.waitFor(Driver.MENU_SELECT_BIRD);
		d.phone.back();
		d.waitFor(Driver.MENU);
		assertFalse(d.phone.activity().isFinishing());
	}

	@Test
	public void leavingStopsTheSoundAndPausesARoundAndReturningBringsTheRightMusicBack() {
		Driver d = new Driver().toMenu(true);
		// SoundManager's player is non-null while music plays; home clears it, and coming back
		// creates it again.
		assertNotNull(Driver.get(MainCanvas.soundManager, "player"));
		d.phone.home();
		assertNull(Driver.get(MainCanvas.soundManager, "player"));
		d.phone.waitMs(1100);
		d.phone.comeBack();
		d.phone.waitMs(200);
		assertNotNull(Driver.get(MainCanvas.soundManager, "player"));

		d.play();
		d.phone.home();
		// Home during a round switches to pause at once.
		assertEquals(Driver.GAME_PAUSE, d.state());
		assertNull(Driver.get(MainCanvas.soundManager, "player"));
		d.phone.waitMs(1100);
		d.phone.comeBack();
		d.phone.waitMs(200);
		assertEquals(Driver.GAME_PAUSE, d.state());
		assertNotNull("the menu music", Driver.get(MainCanvas.soundManager, "player"));
	}

	@Test
	public void theLanguageFollowsTheLocaleAndFallsBackToEnglish() {
		// The German locale loads "de" texts; Japanese has no set, so langCode falls back to "en".
		Driver d = new Driver("240x320", "de").toMenu(false);
		assertEquals("de", Resources.langCode);
		assertEquals("SPIELEN", ((String[]) Driver.get(d.screen(), "sTextMenu"))[0]);
		d = new Driver("240x320", "ja").toMenu(false);
		assertEquals("en", Resources.langCode);
		assertEquals("PLAY", ((String[]) Driver.get(d.screen(), "sTextMenu"))[0]);
	}

	@Test
	public void theSmallSetServesScreensUnder480x640AndTheLargeOneTheRest() {
		// Each row pairs with the size at the same index: the expected MainCanvas.WIDTH and main
		// font height. 320x470 still gets the small set with 22-pixel fonts, and 480x800 gets the
		// large one with 44.
		int[][] cases = { { 240, 22 }, { 320, 22 }, { 480, 44 } };
		String[] sizes = { "240x320", "320x470", "480x800" };
		for (int i = 0; i < sizes.length; i++) {
			Driver d = new Driver(sizes[i], "en").toMenu(false);
			assertEquals(sizes[i], cases[i][0], MainCanvas.WIDTH);
			assertEquals(sizes[i], cases[i][1], ((GFont) Driver.get(d.screen(), "fontMain1")).getHeight());
		}
	}

	@Test
	public void theProfileSurvivesARestart() {
		Driver d = new Driver().toMenu(false);
		// These values change only memory after toMenu(false) saved the profile; restart reloads
		// the saved false values.
		Profile.bMusic = true;
		Profile.bFirstTime = true;
		d.phone.restart();
		d.toMenu(true);
		assertFalse("read back from the app's files", Profile.bMusic);
		assertFalse(Profile.bFirstTime);
	}

	@Test
	public void theBannerShowsOnMenuAndBirdSelectionOnlyStaysAwayAfterClosingAndFullScreenAdsShowOnPause() {
		Driver d = new Driver().toMenu(false);
		assertTrue(MainCanvas.badd.isVisible());
		d.tap("rectMenuItems", 1);
		d.waitFor(Driver.MENU_INSTRUCTIONS);
		d.phone.waitMs(100);
		assertFalse(MainCanvas.badd.isVisible());
		assertFalse("off the window", MainCanvas.badd.getAdView().isAttachedToWindow());
		d.tapRight();
		d.waitFor(Driver.MENU);
		d.phone.waitMs(100);
		assertTrue(MainCanvas.badd.isVisible());
		assertTrue("back on the window", MainCanvas.badd.getAdView().isAttachedToWindow());
		d.phone.tap(120, 10); // on the banner: its user leaves the app through it
		d.phone.waitMs(300);
		assertFalse(MainCanvas.badd.isVisible());
		// Moving the close time back 20 s lets the banner return without waiting.
		MainCanvas.badd.closeAdTimeMillis -= 20000;
		d.phone.waitMs(100);
		assertTrue("back after 20 s", MainCanvas.badd.isVisible());

		d.play();
		assertFalse(MainCanvas.badd.isVisible());
		// A close time of 0 means the full-screen ad has not been shown yet.
		assertEquals(0, MainCanvas.fullad.closeAdTimeMillis);
		d.phone.back();
		d.waitFor(Driver.GAME_PAUSE);
		assertNotEquals("shown on the first pause", 0, MainCanvas.fullad.closeAdTimeMillis);

		long lShown = MainCanvas.fullad.closeAdTimeMillis;
		d.phone.back();
		d.waitFor(Driver.GAME_READY);
		d.phone.back();
		d.waitFor(Driver.GAME_PAUSE);
		assertEquals("not again within 20 s", lShown, MainCanvas.fullad.closeAdTimeMillis);
		// Setting the static game counter to 4 makes the round resumed below count as the fifth.
		Driver.set(ScreenMain.class, "numOfGames", 4);
		d.tapRight(); // the fifth round
		d.waitFor(Driver.GAME_OVER);
		assertNotEquals("shown after the fifth round", lShown, MainCanvas.fullad.closeAdTimeMillis);
	}
}
