/*
 * Google Mobile Ads banner built on BannerAdMain: the constructor wraps an AdView in a transparent
 * RelativeLayout, adds that layout to the activity's window as a hidden overlay, then requests an
 * ad through startCache. BannerAdMain's onAdLoaded decides when it is shown, while
 * onAdFailedToLoad here schedules new requests for some error codes.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd extends BannerAdMain {

    static {
        // Overwrites BannerAdMain's shared static TAG, so whichever subclass is initialized last
        // sets the tag every banner logs under.
        TAG = "ADMOB";
    }

    /**
     * Create the ad view and attach it to the window
     */
    public BannerAd(final Context context, final String publisherId, final int gravity, View.OnClickListener closeViewListener) {
        this.context = context;
        // The cast requires an Activity context; any other Context throws ClassCastException.
        this.act = (Activity) context;
        this.closeViewListener = closeViewListener;
        show = false;
        // Posted to the UI thread because it creates views and uses the WindowManager; called off
        // that thread, the constructor returns before adView exists.
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adView = new AdView(act.getBaseContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(publisherId);
                adView.setId(150679);
                setRootLayout((RelativeLayout) act.findViewById(790615));
                adLayout = new RelativeLayout(context);

                adLayout.setBackgroundColor(Color.TRANSPARENT);
                adLayout.addView(adView);

                adView.bringToFront();

                windowParams = new WindowManager.LayoutParams();
                windowParams.y = 0;
                windowParams.x = 0;
                windowParams.gravity = gravity;

                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // NOT_FOCUSABLE and NOT_TOUCH_MODAL keep key input and touches outside the banner
                // going to the activity beneath the overlay.
                windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                windowParams.format = PixelFormat.TRANSLUCENT;
                windowParams.windowAnimations = 0;
                wm = act.getWindowManager();
                wm.addView(adLayout, windowParams);
                // Attached but hidden; BannerAdMain's showReceivedAd later makes it visible, and
                // its own addView then throws because the layout is already attached, which is
                // only logged.
                adLayout.setVisibility(View.GONE);
            }
        });
        // startCache's runnable is queued after the setup runnable above, so adView is already set
        // when it runs.
        startCache();
    }

    /**
     * Request ad
     */
    private void startCache() {
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("1901B34B31C3E8965AB30B4330A8C1DB")
                        .addTestDevice("8A26E889A0C8D1A8EE9A09B09E977C44")
                        .addTestDevice("C57C0799624363021685C865834372AE")
                        .build();
                logInfo("requestAd");
                adView.setAdListener(BannerAd.this);
                adView.loadAd(adRequest);
            }
        });
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
        logInfo("on failed to load");
        // Retries no-fill and internal errors after the 20 s that a closed banner waits too. An
        // invalid request (1) fails the same way every time and network errors (2) are not retried.
        if (errCode == AdRequest.ERROR_CODE_NO_FILL || errCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            // A retry that fails with the same code schedules the next one, so requests repeat
            // every 20 s until a load succeeds or another code arrives.
            adView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startCache();
                }
            }, 20000);
        }

            /*1: "ERROR_CODE_INVALID_REQUEST"

             2: "ERROR_CODE_NETWORK_ERROR"

             0: "ERROR_CODE_INTERNAL_ERROR"

             3: "ERROR_CODE_NO_FILL"*/
    }

}
