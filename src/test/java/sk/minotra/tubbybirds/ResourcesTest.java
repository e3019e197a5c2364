/*
 * Loads every resource the game ships and checks each one. For the small (240x320) and large
 * (480x800) graphics sets it loads every image and font, plus ten sprites whose frame counts must
 * match. For five languages it checks every main text id. Before each test the
 * InlogicMidletActivity is launched, so loading happens with the app running.
 */
package sk.minotra.tubbybirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import inlogic.android.app.InlogicMidletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import phone.MidpTestRunner;

@RunWith(MidpTestRunner.class)
public class ResourcesTest {
	@Before
	public void start() {
		Robolectric.buildActivity(InlogicMidletActivity.class).setup();
	}

	// the screens' graphics of each set, as ScreenMain.initGraphics loads them
	@Test
	public void bothSetsHoldEveryImageSpriteAndFont() {
		int[][] sizes = { { 240, 320 }, { 480, 800 } };
		for (int[] size : sizes) {
			// Freeing before each set makes the large size load its own files rather than reuse
			// the small set's objects.
			Resources.freeAllResources();
			Resources.initGraphicsDirs(size[0], size[1]);
			for (int i = 0; i < Resources.TOTAL_IMGS; i++) {
				Resources.loadImage(i);
				assertNotNull(size[0] + " image " + i, Resources.resImgs[i]);
			}
			// sprites and frames are parallel: sprite 1 must have 9 frames, sprite 2 must have 2,
			// and so on.
			int[] sprites = { 1, 2, 3, 4, 5, 6, 7, 9, 10, 11 };
			int[] frames = { 9, 2, 2, 2, 2, 2, 2, 9, 2, 2 };
			for (int i = 0; i < sprites.length; i++) {
				Resources.loadSprite(sprites[i]);
				assertEquals(size[0] + " sprite " + sprites[i], frames[i], Resources.resSprs[sprites[i]].getFrameSequenceLength());
			}
			for (int i = 0; i < Resources.TOTAL_GFONTS; i++) {
				Resources.loadGFont(i);
				assertNotNull(size[0] + " font " + i, Resources.resGFonts[i]);
			}
		}
	}

	@Test
	public void everyLanguageHoldsEveryText() {
		String[] langs = { "en", "de", "fr", "es", "pt" };
		for (String lang : langs) {
			Resources.initLangDirs(lang);
			Resources.loadText(Resources.TEXT_MAIN);
			// The ids run from the music question through the keyboard controls text, inclusive;
			// each must be present and non-empty in every language.
			for (int id = Resources.TEXT_MAIN_ENABLE_MUSIC_QUESTION; id <= Resources.TEXT_MAIN_CONTROLS_TEXT_KEYBOARD; id++) {
				String s = Resources.resTexts[0].getHashedString(id);
				assertNotNull(lang + " " + id, s);
				assertFalse(lang + " " + id, s.isEmpty());
			}
		}
	}
}
