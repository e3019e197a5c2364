/*
 * Builds an OperaBannerAd in a Robolectric activity for each AdInitMode value and prints isVisible
 * at three points: after forceShowAd, after the main looper delivers the ad, and after closeAd.
 * Between steps the main looper is idled so posted work runs before the next print.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.admarvel.android.ads.AdMarvelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import phone.MidpTestRunner;
import sk.minotra.ads.OperaBannerAd;

/**
 * The Opera banner in an activity, in both modes, on the AdMarvel stand-in, under Robolectric:
 * mvn -q test-compile exec:java -Dexec.mainClass=examples.OperaBannerAdExample
 */
@RunWith(MidpTestRunner.class)
public class OperaBannerAdExample {

  @Test
  public void run() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    for (OperaBannerAd.AdInitMode mode : OperaBannerAd.AdInitMode.values()) {
      System.out.println(mode + ":");
      // The anonymous subclass overrides onRequestAd to print a line each time the banner asks for
      // an ad.
      OperaBannerAd banner = new OperaBannerAd(activity, "1.0", "example-app", "zone-1", "site-1", mode) {
        @Override
        public void onRequestAd(AdMarvelView view) {
          System.out.println("  ad requested");
        }
      };
      banner.forceShowAd();
      System.out.println("  after forceShowAd, before the ad comes: shows " + banner.isVisible());
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("  after the stand-in delivered an ad: shows " + banner.isVisible());
      banner.closeAd();
      // Idling again lets the close, and anything it posts, finish before visibility is read.
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("  after closeAd: shows " + banner.isVisible());
    }
  }

  public static void main(String[] args) {
    MidpTestRunner.runAsProgram(OperaBannerAdExample.class);
  }
}
