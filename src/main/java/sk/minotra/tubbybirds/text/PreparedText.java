package sk.minotra.tubbybirds.text;

import java.util.Vector;

import sk.minotra.tubbybirds.graphics.GFont;

/**
 * A text wrapped into lines of a font.
 */
public class PreparedText {
	private GFont font;
	private Vector<String> lines = new Vector<String>();

	public PreparedText(GFont font) {
		this.font = font;
	}

	/**
	 * Breaks at "\n" and wraps at spaces within maxWidth; a word wider than that stands alone.
	 */
	public void prepareText(String sText, int maxWidth) {
		lines.removeAllElements();
		// The -1 keeps empty paragraphs, so "a\n" gives two lines, the second one empty.
		String[] sParagraphs = sText.split("\n", -1);
		for (int i = 0; i < sParagraphs.length; i++) {
			String sLine = "";
			String[] sWords = sParagraphs[i].split(" ");
			for (int j = 0; j < sWords.length; j++) {
				String pom = sLine.length() == 0 ? sWords[j] : sLine + " " + sWords[j];
				// An empty line takes the next word however wide it is, so an over-wide word
				// stands alone.
				if (sLine.length() > 0 && font.stringWidth(pom.toCharArray()) > maxWidth) {
					lines.addElement(sLine);
					sLine = sWords[j];
				} else {
					sLine = pom;
				}
			}
			// Empty text still yields one empty line.
			lines.addElement(sLine);
		}
	}

	public int getTextHeight() {
		return lines.size() * font.getHeight();
	}

	public String getText(int i) {
		return lines.elementAt(i);
	}
}
