package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * J2ME drawing over an android.graphics.Canvas. The clip starts as the whole view.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private Canvas canvas;
	private Paint paint = new Paint();
	private Rect rectSrc = new Rect(), rectDst = new Rect();
	private int iClipWidth, iClipHeight;

	public Graphics(Canvas canvas, int iWidth, int iHeight) {
		this.canvas = canvas;
		iClipWidth = iWidth;
		iClipHeight = iHeight;
		// the saved state that setClip goes back to
		canvas.save();
	}

	public void setColor(int iRGB) {
		// The top byte is always set, so J2ME's plain RGB draws opaque.
		paint.setColor(0xFF000000 | iRGB);
	}

	public void fillRect(int x, int y, int width, int height) {
		// Width and height become the right and bottom edges: x 10 with width 5 fills 10 up to 15,
		// 15 excluded.
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/**
	 * Replaces the clip, as in J2ME. Android 9 and later refuse Region.Op.REPLACE, so the canvas
	 * goes back to its saved state first.
	 */
	public void setClip(int x, int y, int width, int height) {
		// Pops the constructor's save and pushes it again. The new clip is then not intersected
		// with the old one, and the next call can restore again.
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		iClipWidth = width;
		iClipHeight = height;
	}

	public int getClipWidth() {
		return iClipWidth;
	}

	public int getClipHeight() {
		return iClipHeight;
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Draws a part of the image untransformed; the anchor places it as drawImage does.
	 */
	public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform, int xDst, int yDst, int anchor) {
		// HCENTER wins over RIGHT and VCENTER over BOTTOM; BASELINE counts as BOTTOM. A 40-wide
		// region at x 100 with HCENTER starts at 80.
		if ((anchor & HCENTER) != 0) {
			xDst -= width >> 1;
		} else if ((anchor & RIGHT) != 0) {
			xDst -= width;
		}
		if ((anchor & VCENTER) != 0) {
			yDst -= height >> 1;
		} else if ((anchor & (BOTTOM | BASELINE)) != 0) {
			yDst -= height;
		}
		rectSrc.set(xSrc, ySrc, xSrc + width, ySrc + height);
		rectDst.set(xDst, yDst, xDst + width, yDst + height);
		canvas.drawBitmap(img.getBitmap(), rectSrc, rectDst, null);
	}
}
