package sk.minotra.tubbybirds.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font in one strip image: glyph i of chars is widths[i] pixels wide, the glyphs side by
 * side from x=0.
 */
public class GFont {
	private Image image;
	private char[] chars;
	private short[] widths;
	// where each glyph starts in the image
	private int[] iOffsets;
	private int iSpaceBetweenChars, iSpaceWidth;

	public GFont(Image image, char[] chars, short[] widths, short spaceBetweenChars, short spaceWidth) {
		this.image = image;
		this.chars = chars;
		this.widths = widths;
		iSpaceBetweenChars = spaceBetweenChars;
		iSpaceWidth = spaceWidth;
		iOffsets = new int[chars.length];
		// Running sums of the widths: widths 5, 7, 4 give offsets 0, 5, 12.
		for (int i = 1; i < chars.length; i++) {
			iOffsets[i] = iOffsets[i - 1] + widths[i - 1];
		}
	}

	/**
	 * A lower-case letter is its capital; -1 for a char that the font lacks, drawn as a space.
	 */
	private int indexOf(char c) {
		// The table must hold capitals; the search is linear.
		c = Character.toUpperCase(c);
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	private int advance(char c) {
		int i = indexOf(c);
		return (i < 0 ? iSpaceWidth : widths[i]) + iSpaceBetweenChars;
	}

	public int stringWidth(char[] s) {
		int iWidth = 0;
		for (int i = 0; i < s.length; i++) {
			iWidth += advance(s[i]);
		}
		// Drops the gap after the last glyph: "AB" with widths 5 and 7 and a gap of 1 is 5+1+7+1-1
		// = 13.
		return s.length > 0 ? iWidth - iSpaceBetweenChars : 0;
	}

	/**
	 * LEFT draws from x; BASELINE centres the line on x.
	 */
	public void drawString(Graphics g, char[] s, int x, int y, int anchor) {
		if ((anchor & Graphics.BASELINE) != 0) {
			x -= stringWidth(s) >> 1;
		}
		for (int i = 0; i < s.length; i++) {
			int iChar = indexOf(s[i]);
			if (iChar >= 0) {
				// y is the top of the glyphs.
				g.drawRegion(image, iOffsets[iChar], 0, widths[iChar], image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += advance(s[i]);
		}
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getSpaceWidth() {
		return iSpaceWidth;
	}
}
