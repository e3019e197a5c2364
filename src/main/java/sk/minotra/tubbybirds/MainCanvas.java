/*
 * Runs the game loop and screen stack on a J2ME-style GameCanvas. A background thread calls update
 * on every stacked screen about every FPS milliseconds and requests repaints, while paint draws
 * all screens bottom to top; input events go only to the top screen. Screen changes set
 * paintPaused and wait for paintIn to clear, so a screen is not hidden while paint is looping over
 * the stack. When the clip orientation differs from the configured full-screen size, a rotate
 * image is drawn instead and both input and updates are skipped. The constructor also sets up
 * sound and the banner and full-screen ads.
 */
package sk.minotra.tubbybirds;

import android.view.Gravity;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.ads.BannerAd;
import sk.minotra.ads.FullScreenAd;
import sk.minotra.tubbybirds.fx.SoundManager;
import sk.minotra.tubbybirds.screen.IScreen;
import sk.minotra.tubbybirds.screen.ScreenMain;
import sk.minotra.tubbybirds.util.Keys;

public class MainCanvas extends GameCanvas implements Runnable {
	/**
	 * Used as a minimum interval in milliseconds between loop passes: run acts only once
	 * lCurrentTime - lLastRun >= FPS.
	 */
	public static int FPS = 40;
	public static BannerAd badd;
	public static FullScreenAd fullad;
	public static int lastPointerPressedX = 0;
	public static int lastPointerPressedY = 0;
	// screen parameters
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	private static Thread mainThread;
	/**
	 * Time of the last loop pass; run uses it to size the update delta, and changeLastActiveScreen
	 * resets it so a new screen's first update does not include the switch time.
	 */
	public long lLastRun;
	// width and height set from the InlogicFullScreenSize value
	public static int WIDTH_FROM_DC = 0;
	public static int HEIGHT_FROM_DC = 0;
	long lHideTime = 0;
	public boolean bOk = false;
	/**
	 * Screen stack: every element is updated and painted, but only lastElement receives input and
	 * hide/interruption callbacks.
	 */
	private Vector<IScreen> activeScreens;
	/**
	 * True only while paint is iterating the stack; screen removal busy-waits on it.
	 */
	private boolean paintIn;
	private boolean bScreenSizeAdjusted;
	public boolean paintPaused;
	// if set as true the system is in pause
	private boolean interuptionIn;
	private boolean handsetTiled;
	public static SoundManager soundManager;

	static {
		// expected format is "<width>x<height>"
		String fullCanvasSize = "%InlogicFullScreenSize%";
		// With a "WxH" value, WIDTH is the text before the first 'x' and HEIGHT the text after it;
		// if parsing fails, all four sizes stay 0, and paint then never detects a rotated handset.
		try {
			WIDTH = WIDTH_FROM_DC = Integer.valueOf(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x")));
			HEIGHT = HEIGHT_FROM_DC = Integer.valueOf(fullCanvasSize.substring(fullCanvasSize.indexOf("x") + 1));
		} catch (Exception e) {
			System.out.println(Thread.currentThread()
					+ ": WARNING! InlogicFullScreenSize is not set! (screen autodetect)");
		}
	}

	public MainCanvas() {
		super(false);
		activeScreens = new Vector<IScreen>();
		// initCanvas starts the loop thread before the constructor finishes, so run may see
		// soundManager and the ads still null.
		initCanvas();
		Keys.canvas = this;
		handsetTiled = false;
		soundManager = new SoundManager();
		soundManager.LoadPlayList(Sounds.GAME_MUSIC_FILES);
		SoundManager.LoadSfxList(Sounds.GAME_SOUND_FILES);
		badd = new BannerAd(InlogicMidletActivity.DEFAULT_ACTIVITY,
				"YOUR_BANNER_AD_UNIT_ID", Gravity.CENTER_HORIZONTAL | Gravity.TOP,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						badd.closeAd();
					}
				});
		fullad = new FullScreenAd(InlogicMidletActivity.DEFAULT_ACTIVITY, "YOUR_FULLSCREEN_AD_UNIT_ID");
	}

	public void startGame() {
		// Reassigning mainThread makes any earlier loop thread leave its while condition and end.
		mainThread = new Thread(this);
		mainThread.start();
	}

	public void pausePaint() {
		paintPaused = true;
	}

	/**
	 * Sets the canvas to full screen mode and starts the main loop thread.
	 */
	private void initCanvas() {
		super.setFullScreenMode(true);
		mainThread = new Thread(this);
		mainThread.start();
		interuptionIn = false;
		paintIn = false;
		paintPaused = false;
		bScreenSizeAdjusted = false;
		lLastRun = 0;
	}

	/**
	 * Method used for removing current active screen and adding new one
	 * instead.
	 * @param newScreen - instance of the new screen
	 */
	public void changeLastActiveScreen(final IScreen newScreen) {
		if (newScreen == null) {
			return;
		}
		if (activeScreens.size() == 0) { // no screen is active
			return;
		}
		Keys.resetAllPressedKeysAndActions();
		paintPaused = true;
		// Spins until paint's loop ends, so afterHide and removal cannot happen mid-paint.
		while (paintIn) {
			System.out.println("wait");
		}
		// The old screen's afterHide runs before the new screen's beforeShow.
		activeScreens.lastElement().afterHide();
		activeScreens.removeElement(activeScreens.lastElement());
		System.gc();

		newScreen.beforeShow();
		activeScreens.addElement(newScreen);
		lLastRun = System.currentTimeMillis();
		paintPaused = false;
	}

	public void addActiveScreen(final IScreen screen) {
		if (screen == null) {
			return;
		}
		Keys.resetAllPressedKeysAndActions();
		screen.beforeShow();
		activeScreens.addElement(screen);
	}

	public void removeLastActiveScreen() {
		if (activeScreens.size() != 0) {
			Keys.resetAllPressedKeysAndActions();
			paintPaused = true;
			while (paintIn) {
				System.out.println("wait");
			}
			activeScreens.lastElement().afterHide();
			activeScreens.removeElement(activeScreens.lastElement());
			System.gc();
			paintPaused = false;
		}
	}

	/**
	 * Pause the program if hide notify is called
	 */
	public void hideNotify() {
		lHideTime = System.currentTimeMillis();
		// pause the main
		if (!interuptionIn) {
			// The flag guards against repeated hide calls stopping sound and notifying the screen
			// more than once.
			interuptionIn = true;
			FPS = 10;
			if (soundManager != null) {
				soundManager.Stop();
			}
			// pause current screen activities
			if (activeScreens != null && activeScreens.size() > 0) {
				activeScreens.lastElement().beforeInteruption();
			}
			lHideTime = System.currentTimeMillis();
		}
	}

	/**
	 * Resumes the program if show notify is called
	 */
	public void showNotify() {
		if (bOk) {
			// When bOk is set, a show within one second of the last hide is ignored, and the game
			// stays interrupted.
			if (System.currentTimeMillis() - lHideTime < 1000) {
				return;
			}
		}

		if (InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked) {
			return;
		}

		// resume the main
		if (interuptionIn) {
			interuptionIn = false;
			// resume current screen activities
			if (activeScreens != null && activeScreens.size() > 0) {
				activeScreens.lastElement().afterInteruption();
			}
			repaint();
		}
	}

	public boolean isInterrupted() {
		return interuptionIn;
	}

	/**
	 * main loop.
	 */
	public void run() {
		long lCurrentTime;

		lLastRun = System.currentTimeMillis();
		// Runs until another thread is assigned to mainThread.
		while (Thread.currentThread() == mainThread) {
			Thread.yield();

			lCurrentTime = System.currentTimeMillis();
			if (lCurrentTime - lLastRun >= FPS) {
				// Until the first upright paint has set up graphics and pushed ScreenMain, the
				// loop only repaints.
				if (!bScreenSizeAdjusted) {
					repaint();
					lLastRun = lCurrentTime;
				} else {
					// With a rotated handset it repaints without advancing lLastRun, so screens
					// receive no update until the orientation matches.
					if (handsetTiled) {
						repaint();
						continue;
					}
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}

					// The delta comes from lCurrentTime, captured before the 10 ms sleep; for
					// example, lLastRun 1000 and lCurrentTime 1045 give update(45) to each screen.
					int iSize = activeScreens.size();
					for (int i = 0; i < iSize; i++) {
						activeScreens.elementAt(i).update(lCurrentTime - lLastRun);
					}

					// lLastRun only moves forward, so a clock step backwards does not produce a
					// negative delta next pass.
					if (lCurrentTime > lLastRun) {
						lLastRun = lCurrentTime;
					}
				}
			}
		}
	}

	/**
	 * paints the system.
	 */
	public void paint(Graphics g) {
		if (paintPaused) {
			return;
		}

		HEIGHT = g.getClipHeight();
		WIDTH = g.getClipWidth();
		// Compares the clip orientation with the configured one; for example, a configured 480x800
		// with an 800x480 clip counts as rotated.
		if ((WIDTH_FROM_DC < HEIGHT_FROM_DC && WIDTH > HEIGHT) || (WIDTH_FROM_DC > HEIGHT_FROM_DC && WIDTH < HEIGHT)) {
			handsetTiled = true;
			paintResRotation(g);
			// Swaps WIDTH and HEIGHT back after the rotate image is drawn.
			int tmp = HEIGHT;
			HEIGHT = WIDTH;
			WIDTH = tmp;
			return;
		} else {
			handsetTiled = false;
		}

		if (!bScreenSizeAdjusted) {
			// Graphics setup and the first screen happen once, on the first paint whose
			// orientation matches.
			Resources.initGraphicsDirs(WIDTH, HEIGHT);
			bScreenSizeAdjusted = true;
			this.addActiveScreen(new ScreenMain(this));
		}

		if (activeScreens.size() > 0) {
			paintIn = true;
			g.setColor(0x000000);
			g.fillRect(0, 0, WIDTH, HEIGHT);
			g.setColor(0xFFFFFF);
			g.setClip(0, 0, WIDTH, HEIGHT);
			int iSize = activeScreens.size();
			for (int i = 0; i < iSize; i++) {
				activeScreens.elementAt(i).paint(g);
			}
			paintIn = false;
		}
	}

	/**
	 * painting image in non supported resolution
	 * @param g
	 */
	private void paintResRotation(Graphics g) {
		g.setClip(0, 0, WIDTH, HEIGHT);
		g.setColor(0x000000);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		if (Resources.resImgs[Resources.IMG_ROTATE] == null) {
			// On the first rotated paint the image is only loaded; it is drawn from the next paint
			// on.
			Resources.loadImage(Resources.IMG_ROTATE);
		} else {
			// 96 is BOTTOM | BASELINE, not VCENTER | HCENTER (3), so the image does not sit centred.
			g.drawImage(Resources.resImgs[Resources.IMG_ROTATE], WIDTH / 2, HEIGHT / 2, 96);
		}
	}

	/**
	 * Calls for keyPress the current active screen.
	 */
	public void keyPressed(int keyCode) {
		if (handsetTiled) {
			return;
		}

		Keys.keyPressed(keyCode);
		if (activeScreens.size() > 0) {
			activeScreens.lastElement().keyPressed(keyCode);
		}
	}

	private void onKeyReleased(int keyCode) {
		// The screen sees the release before Keys clears its own state for that key.
		if (activeScreens.size() > 0) {
			activeScreens.lastElement().keyReleased(keyCode);
		}

		Keys.keyReleased(keyCode);
	}

	/**
	 * Calls for keyRelease the current active screen.
	 */
	public void keyReleased(int keyCode) {
		if (handsetTiled) {
			return;
		}

		onKeyReleased(keyCode);
	}

	/**
	 * Calls for pointerPress the current active screen.
	 */
	public void pointerPressed(int x, int y) {
		if (handsetTiled) {
			return;
		}

		// A touch resumes an interrupted game and restores the 40 ms interval that hideNotify
		// lowered to 10.
		if (interuptionIn) {
			showNotify();
		}
		FPS = 40;

		lastPointerPressedX = x;
		lastPointerPressedY = y;

		if (activeScreens.size() > 0) {
			activeScreens.lastElement().pointerPressed(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		if (handsetTiled) {
			return;
		}

		if (activeScreens.size() > 0) {
			activeScreens.lastElement().pointerDragged(x, y);
		}
	}

	/**
	 * Calls for pointerRelease the current active screen.
	 */
	public void pointerReleased(int x, int y) {
		if (handsetTiled) {
			return;
		}

		if (activeScreens.size() > 0) {
			activeScreens.lastElement().pointerReleased(x, y);
		}
	}
}
