/*
 * An integer box whose right and bottom edges are exclusive. contains and intersects treat x+width
 * as outside, so two boxes that only touch do not intersect.
 */
package sk.minotra.tubbybirds.util;

public class Rectangle {
	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public int getCenterX() {
		// The centre rounds down: width 5 at x 10 gives 12.
		return x + (width >> 1);
	}

	public int getCenterY() {
		return y + (height >> 1);
	}

	public boolean intersects(Rectangle r) {
		return x < r.getRight() && r.x < getRight() && y < r.getBottom() && r.y < getBottom();
	}

	public boolean contains(int px, int py) {
		return px >= x && px < getRight() && py >= y && py < getBottom();
	}
}
