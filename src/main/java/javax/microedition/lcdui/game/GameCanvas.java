package javax.microedition.lcdui.game;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Graphics;

/**
 * The game's Android view: onDraw paints it through paint(Graphics) with the whole view as the
 * clip, touches and keys come as J2ME pointer and key calls.
 */
public abstract class GameCanvas extends View {

	protected GameCanvas(boolean bSuppressKeyEvents) {
		// Needs InlogicMidletActivity.onCreate to have set the activity first.
		super(InlogicMidletActivity.DEFAULT_ACTIVITY);
		setFocusable(true);
		// Focusable in touch mode too, so requestFocus succeeds after a touch and keys keep
		// arriving.
		setFocusableInTouchMode(true);
	}

	public void setFullScreenMode(boolean bMode) {
		// the activity is full screen already
	}

	/**
	 * From any thread.
	 */
	public void repaint() {
		// postInvalidate queues onDraw on the UI thread.
		postInvalidate();
	}

	public abstract void paint(Graphics g);

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		paint(new Graphics(canvas, getWidth(), getHeight()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fractions of a pixel are dropped.
		int x = (int) event.getX(), y = (int) event.getY();
		// Other actions, such as cancel or a second finger, are ignored.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				pointerReleased(x, y);
				break;
		}
		// Consuming every event keeps the moves and the up of a gesture coming.
		return true;
	}

	// keys with a character come as that character's code, as J2ME's number keys do; the back key
	// goes to the activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getUnicodeChar is 0 for back, the direction pad and other keys without a character.
		if (event.getUnicodeChar() == 0) {
			return super.onKeyDown(keyCode, event);
		}
		keyPressed(event.getUnicodeChar());
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getUnicodeChar() == 0) {
			return super.onKeyUp(keyCode, event);
		}
		keyReleased(event.getUnicodeChar());
		return true;
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	public void hideNotify() {
	}

	public void showNotify() {
	}
}
