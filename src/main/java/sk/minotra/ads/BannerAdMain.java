/*
 * Shared state and show/hide logic for banner overlays that live in their own window, added
 * through the activity's WindowManager. Subclasses build adLayout, windowParams and wm; this class
 * shows the overlay by adding it to the window and making it VISIBLE, and hides it by making it
 * GONE and removing it. closeAd records a close time that forceShowAd uses to keep a closed banner
 * away for about 20 seconds. The shouldBeVisible, closed and adLoaded flags and the static
 * showAdHandler decide whether a loaded ad is displayed.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public abstract class BannerAdMain extends AdListener {
    /**
     * TAG and showAdHandler are static, so every banner instance and subclass shares them; a
     * handler created by one banner replaces any other's.
     */
    static String TAG = "BANNERAD";
    static ShowAdHandler showAdHandler = null;
    /**
     * shouldBeVisible is set when a show handler is created and cleared by hideAd; adLoaded
     * becomes true on the first successful load and is never reset.
     */
    boolean shouldBeVisible = false;
    boolean adLoaded = false;
    WindowManager wm;

    AdView adView;

    RelativeLayout rootLayout;
    RelativeLayout adLayout;
    android.view.WindowManager.LayoutParams windowParams;
    Context context;
    Activity act;

    View.OnClickListener closeViewListener;

    /**
     * Zero until the first close, so the wait check in forceShowAd passes right away at start.
     */
    public long closeAdTimeMillis = 0;
    boolean closed;
    boolean show;


    /**
     * Check if ad is shown after close and if not show again
     */
    public void forceShowAd() {
        if (!isVisible()) {

            // Integer division truncates, so the wait is at least 20 whole seconds: 19 999 ms
            // gives 19 and fails, 20 000 ms gives 20 and passes.
            if (((System.currentTimeMillis() - closeAdTimeMillis) / 1000) > 19) {
                closed = false;
                if (context != null)
                    createShowAdHandler();

                if (adLoaded && showAdHandler != null) {
                    showAdHandler.showReceivedAd();
                }
            }
        }
    }

    /**
     * Handler when ad is loaded
     */
    public void createShowAdHandler() {

        // No new handler while one is already pending or after the user closed the ad; creating
        // one sets shouldBeVisible, which onAdLoaded checks before showing.
        if (!shouldBeVisible && !closed) {
            shouldBeVisible = true;
            logInfo("Create ad handler");
            showAdHandler = new ShowAdHandler() {

                @Override
                public void showReceivedAd() {
                    logInfo("Show received ad");
                    if (act != null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // addView throws while the layout is still attached, as it is
                                    // right after construction; the exception is logged and the
                                    // visibility change below still runs.
                                    if (wm != null)
                                        wm.addView(adLayout, windowParams);
                                } catch (Exception e) {
                                    logInfo(e.toString());
                                }
                                logInfo("Ad showing...");
                                if (adLayout != null) {
                                    adLayout.setVisibility(View.VISIBLE);
                                    adLayout.bringToFront();
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    public boolean isVisible() {
        return (adLayout != null && adLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Close ad and save close time
     */
    public void closeAd() {
        logInfo("Ad closed + close time saved");
        // closed stays true until forceShowAd clears it after the wait, so createShowAdHandler
        // refuses a new handler meanwhile.
        closed = true;
        this.closeAdTimeMillis = System.currentTimeMillis();
        hideAd();
    }

    public void hideAd() {
        // Acts only while shouldBeVisible is set, so repeated calls remove the view once.
        if (shouldBeVisible) {
            shouldBeVisible = false;
            logInfo("Ad hidden");
            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adLayout != null) {
                            adLayout.setVisibility(View.GONE);
                        }
                        try {
                            if (wm != null) {
                                // removeView throws if the layout is not attached; the exception
                                // is only logged.
                                wm.removeView(adLayout);
                            }
                        } catch (Exception e) {
                            logInfo(e.toString());
                        }
                    }
                });
            }
        }
    }

    /**
     * Close button drawn from the drawable named closeadbtn in the app package; tapping it calls
     * closeAd.
     */
    protected class CloseViewTest extends ImageButton {
        Bitmap closeBtn;

        @ SuppressWarnings("deprecation")
		public CloseViewTest(Context context, int res, int attrId) {
            super(context, null, attrId);

            if (closeBtn == null) {
                int resID = BannerAdMain.this.context.getResources().getIdentifier("closeadbtn", "drawable", BannerAdMain.this.context.getPackageName());
                logInfo("RESID" + resID + "ID: " + BannerAdMain.this.context.getResources().getIdentifier("closeadbtn", "drawable", BannerAdMain.this.context.getPackageName()));
                closeBtn = BitmapFactory.decodeResource(BannerAdMain.this.context.getResources(), resID);
            }
            setPadding(0, 0, 0, 0);
            setImageBitmap(closeBtn);
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            setAdjustViewBounds(true);
            setBackground(null);
            invalidate();
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        }
    }

    /**
     * Return layout for ad view
     *
     * @return RelativeLayout
     */
    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public void setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    /**
     * Return height without status bar
     *
     * @return int
     */
    public int getRealDisplayHeight() {
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Return width without status bar
     *
     * @return int
     */
    public int getRealDisplayWidth() {
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Log info
     *
     * @param info String
     */
    static void logInfo(String info) {
        Log.i(TAG, info);
    }

    /**
     * Handler for ad
     *
     */
    interface ShowAdHandler {
        void showReceivedAd();
    }

    public void pause() {
        logInfo("PAUSE CALL");
        // Only marks the banner closed; an overlay already showing stays attached and visible
        // until hideAd or closeAd.
        closed = true;
    }

    public void resume() {
        logInfo("RESUME CALL");
        // Re-adds the overlay window without changing closed or visibility; if it is still
        // attached, addView throws and the exception is logged.
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (wm != null)
                            wm.addView(adLayout, windowParams);
                    } catch (Exception e) {
                        logInfo(e.toString());
                    }
                }
            });
        }
    }

    public AdView getAdView (){
        return adView;
    }

    @Override
    public void onAdLoaded() {
        logInfo("Ad Loaded");
        // Shows at once only if a handler was created earlier and the overlay is hidden; otherwise
        // adLoaded lets a later forceShowAd show it.
        if (!isVisible() && shouldBeVisible)
            showAdHandler.showReceivedAd();
        adLoaded = true;
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        logInfo("Ad Left App");
        closeAd();
        // Removes the overlay here as well as through closeAd's hideAd, which acts only while
        // shouldBeVisible is set; whichever removal comes second throws and is logged.
        if (wm != null)
            try {
                wm.removeView(adLayout);
            } catch (Exception e) {
                logInfo(e.toString());
            }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        logInfo("on AD OPENED");
    }

    /**
     * Check to network availability.
     *
     * @return boolean
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        logInfo("Im OFFLINE");
        return false;
    }

}
