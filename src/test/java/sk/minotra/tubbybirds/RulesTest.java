package sk.minotra.tubbybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import phone.MidpTestRunner;
import sk.minotra.tubbybirds.fx.SoundManager;
import sk.minotra.tubbybirds.graphics.GFont;
import sk.minotra.tubbybirds.screen.ScreenMain;
import sk.minotra.tubbybirds.text.PreparedText;
import sk.minotra.tubbybirds.util.Rectangle;

/**
 * The rules that the game's jobs rest on.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

	/** A round at its start, held still: the app is in the background, so the game loop does nothing. */
	private Driver heldRound() {
		Driver d = new Driver().toMenu(false);
		d.play();
		d.phone.home();
		return d;
	}

	/** Puts tube 0 with its front edge just behind the bird's nose and its gap centred on gapY. */
	private void placeTube(ScreenMain s, int gapY) {
		Rectangle bird = (Rectangle) Driver.get(s, "rectBird");
		int[] iTubesX = (int[]) Driver.get(s, "iTubesX");
		int[] iTubesY = (int[]) Driver.get(s, "iTubesY");
		for (int i = 1; i < iTubesX.length; i++) {
			iTubesX[i] = MainCanvas.WIDTH * 4;
		}
		iTubesX[0] = bird.getRight() - 1 + (((Image) Driver.get(s, "imgTubeUp")).getWidth() >> 1);
		iTubesY[0] = gapY;
	}

	@Test
	public void aBirdInTheGapScoresOnceAndABirdAgainstATubeCrashes() {
		Driver d = heldRound();
		ScreenMain s = d.screen();
		Rectangle bird = (Rectangle) Driver.get(s, "rectBird");
		assertFalse((Boolean) Driver.get(s, "bGameOver"));
		placeTube(s, bird.getCenterY());
		s.checkCollisions();
		assertFalse((Boolean) Driver.get(s, "bGameOver"));
		s.updateScore();
		s.updateScore();
		assertEquals("no point twice for one tube", 1, d.getInt("iScore"));

		placeTube(s, bird.getCenterY() + d.getInt("iTubeSpaceY"));
		((int[]) Driver.get(s, "iTubesX"))[0] = bird.getCenterX(); // the upper tube across the bird
		s.checkCollisions();
		assertTrue((Boolean) Driver.get(s, "bGameOver"));
	}

	@Test
	public void medalsStartAt10_20And30AndANewBestIsSavedWithItsMedal() {
		Driver d = heldRound();
		ScreenMain s = d.screen();
		int[] best = { 9, 10, 19, 20, 29, 30, 99 };
		int[] medal = { 0, 1, 1, 2, 2, 3, 3 };
		for (int i = 0; i < best.length; i++) {
			Profile.iBestScore = best[i];
			assertEquals("best " + best[i], medal[i], s.getMedal());
		}
		Profile.iBestScore = 12;
		Driver.set(s, "iScore", 25);
		s.nextScreen(2, Driver.GAME_OVER - 20, -1);
		Profile.iBestScore = 0;
		Profile.iMedal = 0;
		Profile.load();
		assertEquals(25, Profile.iBestScore);
		assertEquals(2, Profile.iMedal);

		Driver.set(s, "iScore", 7);
		s.nextScreen(2, Driver.GAME_OVER - 20, -1);
		Profile.load();
		assertEquals("a lower score keeps the best", 25, Profile.iBestScore);
	}

	@Test
	public void theProfileReadsVersion1AndResetsEveryOtherVersion() throws Exception {
		Profile.bFirstTime = false;
		Profile.bMusic = false;
		Profile.iBestScore = 31;
		Profile.iMedal = 3;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Profile.pInstance.save(new DataOutputStream(bytes), "profile");
		Profile.iBestScore = 0;
		Profile.pInstance.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "profile");
		assertEquals(31, Profile.iBestScore);
		assertEquals(3, Profile.iMedal);
		assertFalse(Profile.bMusic);

		for (int version : new int[] { 0, 2 }) {
			bytes.reset();
			new DataOutputStream(bytes).writeInt(version);
			Profile.pInstance.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "profile");
			assertEquals(0, Profile.iBestScore);
			assertTrue(Profile.bFirstTime && Profile.bMusic);
		}
	}

	@Test
	public void withSoundOffNothingPlaysAndTurningItOffStopsWhatPlays() {
		new Driver().toMenu(true);
		SoundManager sm = MainCanvas.soundManager;
		sm.Play(Sounds.MUSIC_MENU, -1);
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT], true);
		assertNotNull(Driver.get(sm, "player"));
		assertNotEquals("the result sound loops", 0, Driver.get(SoundManager.class, "iLoopStream"));
		SoundManager.stopSfx();
		assertEquals(0, Driver.get(SoundManager.class, "iLoopStream"));

		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT], true);
		sm.SetSoundOn(false);
		assertNull(Driver.get(sm, "player"));
		assertEquals(0, Driver.get(SoundManager.class, "iLoopStream"));
		sm.Play(Sounds.MUSIC_GAME_DAY, -1);
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT], true);
		assertNull(Driver.get(sm, "player"));
		assertEquals(0, Driver.get(SoundManager.class, "iLoopStream"));
	}

	@Test
	public void textWrapsAtSpacesWithinTheWidthAndBreaksAtNewLines() {
		new Driver().toMenu(false);
		GFont font = Resources.resGFonts[Resources.GFONT_MAIN_1];
		PreparedText text = new PreparedText(font);
		text.prepareText("FLY THE BIRD THROUGH THE GAPS\n\nTAP", 100);
		int iLines = text.getTextHeight() / font.getHeight();
		assertEquals("TAP", text.getText(iLines - 1));
		assertEquals("", text.getText(iLines - 2));
		for (int i = 0; i < iLines - 2; i++) {
			assertTrue(text.getText(i), font.stringWidth(text.getText(i).toCharArray()) <= 100);
			assertFalse(text.getText(i).startsWith(" "));
		}
		String sJoined = text.getText(0);
		for (int i = 1; i < iLines - 2; i++) {
			sJoined += " " + text.getText(i);
		}
		assertEquals("FLY THE BIRD THROUGH THE GAPS", sJoined);

		text.prepareText("INSTRUCTIONS A", 20);
		assertEquals("a word wider than the line stands alone", "INSTRUCTIONS", text.getText(0));
		assertEquals("A", text.getText(1));
	}

	@Test
	public void aFontDrawsLowerCaseAsCapitalsAndMissingCharsAsSpaces() {
		new Driver().toMenu(false);
		GFont font = Resources.resGFonts[Resources.GFONT_MAIN_1];
		assertEquals(font.stringWidth("PLAY".toCharArray()), font.stringWidth("play".toCharArray()));
		assertEquals(font.stringWidth("A B".toCharArray()), font.stringWidth("A;B".toCharArray()));
	}
}
