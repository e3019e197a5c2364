package sk.minotra.tubbybirds.screen;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on MainCanvas's stack: the canvas hands it the ticks, paints, keys, pointers and the
 * interruptions.
 */
public interface IScreen {
	public void update(long lTick);

	public void paint(Graphics g);

	public void keyPressed(int keyCode);

	public void keyReleased(int keyCode);

	public void pointerPressed(int x, int y);

	public void pointerDragged(int x, int y);

	public void pointerReleased(int x, int y);

	public void beforeShow();

	public void afterHide();

	public void beforeInteruption();

	public void afterInteruption();
}
