/*
 * Cuts an image into equal frames, numbered row by row, and paints the current frame with its
 * top-left corner at the set position. For example, a 96x64 image with 32x32 frames has 3 columns
 * and 6 frames, and frame 4 is column 1, row 1, taken from source (32,32).
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of frameWidth x frameHeight, cut from the image row by row.
 */
public class Sprite {
	private Image image;
	private int iFrameWidth, iFrameHeight, iColumns, iFrames;
	private int iFrame, x, y;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		iFrameWidth = frameWidth;
		iFrameHeight = frameHeight;
		// Integer division drops any partial column at the right edge or partial row at the bottom
		// edge.
		iColumns = image.getWidth() / frameWidth;
		iFrames = iColumns * (image.getHeight() / frameHeight);
	}

	public void setFrame(int iSequenceIndex) {
		iFrame = iSequenceIndex;
	}

	public int getFrameSequenceLength() {
		return iFrames;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getWidth() {
		return iFrameWidth;
	}

	public int getHeight() {
		return iFrameHeight;
	}

	public void paint(Graphics g) {
		// The column is the frame modulo the column count and the row is the frame divided by it.
		g.drawRegion(image, (iFrame % iColumns) * iFrameWidth, (iFrame / iColumns) * iFrameHeight, iFrameWidth, iFrameHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
