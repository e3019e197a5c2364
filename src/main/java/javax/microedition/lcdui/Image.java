package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A J2ME image over an Android Bitmap, read from the app's own files as J2ME reads them.
 */
public class Image {
	private static Bitmap.Config imageConfig = Bitmap.Config.ARGB_8888;
	private Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * The config that later createImage calls decode with.
	 */
	public static void setImageConfig(Bitmap.Config config) {
		imageConfig = config;
	}

	/**
	 * @param sPath a J2ME resource path, e.g. "/240x320/fajka.png"
	 */
	public static Image createImage(String sPath) throws IOException {
		// Read from the classpath, where a leading "/" is the resource root. A missing file is an
		// IOException naming the path.
		InputStream is = Image.class.getResourceAsStream(sPath);
		if (is == null) {
			throw new IOException(sPath);
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = imageConfig;
			Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
			// A file that does not decode is an IOException too.
			if (bmp == null) {
				throw new IOException(sPath);
			}
			return new Image(bmp);
		} finally {
			// Closed on both paths.
			is.close();
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
