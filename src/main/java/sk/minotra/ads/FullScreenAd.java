package sk.minotra.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen ad, loaded at once and again after each close.
 */
public class FullScreenAd extends AdListener {
    static final String TAG = "FULLSCREENAD";
    Activity act;
    InterstitialAd interstitial;
    public long closeAdTimeMillis = 0;

    public FullScreenAd(Activity act, final String adUnitId) {
        this.act = act;
        // The InterstitialAd is made on the UI thread. Until that runs, interstitial is null,
        // which showAlways allows for.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial = new InterstitialAd(FullScreenAd.this.act);
                interstitial.setAdUnitId(adUnitId);
                interstitial.setAdListener(FullScreenAd.this);
                load();
            }
        });
    }

    private void load() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows a loaded ad once more than 19 whole seconds have passed since the last one closed, as
     * BannerAdMain.forceShowAd does.
     */
    public void show() {
        // Integer seconds, so 19,999 ms gives 19 and no ad. closeAdTimeMillis starts at 0, which
        // lets the first call through.
        if (((System.currentTimeMillis() - closeAdTimeMillis) / 1000) > 19) {
            showAlways();
        }
    }

    /**
     * Shows a loaded ad whenever it is called.
     */
    public void showAlways() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null && interstitial.isLoaded()) {
                    Log.i(TAG, "show");
                    interstitial.show();
                }
            }
        });
    }

    @Override
    public void onAdClosed() {
        closeAdTimeMillis = System.currentTimeMillis();
        // The next ad starts loading at once, so a later show has one ready.
        load();
    }
}
