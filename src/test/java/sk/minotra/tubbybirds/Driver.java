package sk.minotra.tubbybirds;

import static org.junit.Assert.fail;

import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Vector;

import phone.Phone;
import sk.minotra.tubbybirds.screen.ScreenMain;
import sk.minotra.tubbybirds.util.Rectangle;

/**
 * Plays the game on the device stand-in and reads ScreenMain's state: state() is screen * 10 +
 * subScreen, e.g. 10 the main menu, 21 a round in play.
 */
class Driver {
	/**
	 * Each value is screen * 10 + subScreen, as state() builds it. For example, GAME_OVER 22 is
	 * screen 2, subScreen 2.
	 */
	static final int INTRO_LOGO = 2, INTRO_MUSIC = 4;
	static final int MENU = 10, MENU_INSTRUCTIONS = 11, MENU_ABOUT = 12, MENU_QUIT = 14, MENU_SELECT_BIRD = 15;
	static final int GAME_READY = 20, GAME_MAIN = 21, GAME_OVER = 22, GAME_PAUSE = 23, GAME_INSTRUCTIONS = 24, GAME_QUIT_TO_MENU = 25;

	final Phone phone;

	// a new process: no graphics loaded yet
	Driver(String size, String locale) {
		Resources.freeAllResources();
		phone = new Phone(size, locale).launch();
	}

	Driver() {
		this("240x320", "en");
	}

	/** A field of o, or a static field when o is a Class. */
	private static Field field(Object o, String name) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared on that exact class, not inherited ones.
		Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) {
		try {
			// A static field is read with a null receiver.
			return field(o, name).get(o instanceof Class ? null : o);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become test failures instead of checked exceptions.
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o instanceof Class ? null : o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	MainCanvas canvas() {
		// The game's canvas is the first child of the activity's content view.
		return (MainCanvas) ((ViewGroup) phone.activity().findViewById(android.R.id.content)).getChildAt(0);
	}

	ScreenMain screen() {
		Vector<?> screens = (Vector<?>) get(canvas(), "activeScreens");
		// The top screen is the last in activeScreens. This is null when none is active.
		return screens.isEmpty() ? null : (ScreenMain) screens.lastElement();
	}

	int state() {
		ScreenMain s = screen();
		// -1 while no screen exists, which is below every state constant.
		return s == null ? -1 : (Integer) get(s, "screen") * 10 + (Integer) get(s, "subScreen");
	}

	int getInt(String field) {
		return (Integer) get(screen(), field);
	}

	void waitFor(int state) {
		// Fails after 10 s of wall time if the state never comes.
		long end = System.currentTimeMillis() + 10000;
		while (state() != state) {
			if (System.currentTimeMillis() > end) {
				fail("state " + state() + ", not " + state);
			}
			phone.waitMs(Phone.FRAME_MS);
		}
		phone.waitMs(200);
	}

	/** Until a round's results show their play button. */
	void waitForResults() {
		waitFor(GAME_OVER);
		while (getInt("iResultStep") < 3) {
			phone.waitMs(100);
		}
	}

	/** From the start to the main menu; on a first run the music question gets OK or cancel. */
	Driver toMenu(boolean bMusic) {
		// Every state below INTRO_LOGO, including -1, is before the logo.
		while (state() < INTRO_LOGO) {
			phone.waitMs(Phone.FRAME_MS);
		}
		// A tap shortens the logo.
		if (state() == INTRO_LOGO) {
			phone.tap(phone.width / 2, phone.height / 2);
		}
		// The music question comes only on a first run. Later runs go straight to the menu.
		while (state() != INTRO_MUSIC && state() != MENU) {
			phone.waitMs(Phone.FRAME_MS);
		}
		if (state() == INTRO_MUSIC) {
			phone.waitMs(200);
			if (bMusic) {
				// The left soft key answers OK and turns music on. The right one cancels.
				tapLeft();
			} else {
				tapRight();
			}
		}
		waitFor(MENU);
		return this;
	}

	void tap(Rectangle r) {
		phone.tap(r.getCenterX(), r.getCenterY());
	}

	void tap(String rects, int i) {
		tap(((Rectangle[]) get(screen(), rects))[i]);
	}

	void tapLeft() {
		// Taps 2 px in from the bottom-left corner.
		phone.tap(2, phone.height - 2);
	}

	void tapRight() {
		phone.tap(phone.width - 2, phone.height - 2);
	}

	/** From the main menu through bird selection to a round's countdown. */
	void play() {
		tap("rectMenuItems", 0);
		waitFor(MENU_SELECT_BIRD);
		tap((Rectangle) get(screen(), "rectPlayButton"));
		waitFor(GAME_READY);
	}
}
