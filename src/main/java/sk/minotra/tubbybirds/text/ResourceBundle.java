/*
 * Reads numbered texts from a UTF-8 resource, found through the MIDlet's class, into a map that
 * getHashedString looks up. An unknown id gives null. An I/O error is printed and keeps whatever
 * lines were read before it.
 */
package sk.minotra.tubbybirds.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language file (e.g. /lang/en/m.csr): UTF-8, a line "id=text" for each text.
 */
public class ResourceBundle {
	private HashMap<Integer, String> texts = new HashMap<Integer, String>();

	public ResourceBundle(MIDlet midlet, String sPath) {
		try {
			InputStream is = midlet.getClass().getResourceAsStream(sPath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String sLine;
			while ((sLine = reader.readLine()) != null) {
				int iEq = sLine.indexOf('=');
				// Lines with no '=' are skipped, and so are lines where '=' comes first and leaves
				// an empty id.
				if (iEq > 0) {
					// Only the id is trimmed, and only the first '=' splits the line, so "12 =
					// a=b" stores " a=b" under 12. A repeated id keeps the last text.
					texts.put(Integer.valueOf(sLine.substring(0, iEq).trim()), sLine.substring(iEq + 1));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getHashedString(int id) {
		return texts.get(id);
	}
}
