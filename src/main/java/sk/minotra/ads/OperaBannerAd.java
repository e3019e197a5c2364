/*
 * Banner overlay backed by an AdMarvelView instead of an AdView, reusing BannerAdMain's window
 * handling. The constructor stores the request settings and, on the UI thread, builds the view and
 * overlay window for the chosen AdInitMode, then requests an ad if the device is online. AdMarvel
 * callbacks drive the rest: onReceiveAd shows the ad through the static showAdHandler, while a
 * first failure, clicks, closes and closeAd request a new ad. Unlike the base class, showing is
 * gated inside the handler by shouldBeVisible, closed and the static failedAdReceive flag.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Opera ad class
 *
 */
public class OperaBannerAd extends BannerAdMain implements AdMarvelView.AdMarvelViewListener {

    private String appVersion;
    private String zoneId;
    private String partnerId = "YOUR_PARTNER_ID";
    private String siteId = "";
    private String appId;
    /**
     * Filled by either init method with the 320 by 50 size and sent unchanged with every
     * requestNewAd call.
     */
    Map<String, Object> targetParams;
    AdMarvelView adMarvelView;

    static {
        // Overwrites the shared static TAG, as BannerAd's static block does.
        TAG = "OperaBANNERAD";
    }

    public OperaBannerAd(final Context context, final String appVersion, final String appId, final String zoneId, String siteId, final AdInitMode adInitMode) {
        this.context = context;
        this.act = (Activity) context;
        this.siteId = siteId;
        this.appVersion = appVersion;
        this.appId = appId;
        this.zoneId = zoneId;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An init method must run before the request below, since it creates adMarvelView
                // and targetParams; a null adInitMode throws NullPointerException at the switch.
                switch (adInitMode) {
                    case NORMAL_MODE:
                        initNormalMode();
                        break;
                    case JELLY_BOMB_MODE:
                        initJellyBombMode();
                        break;
                    default:
                        break;
                }

                // When offline no request is made here; later requests come only from closeAd, a
                // first failure and the AdMarvel click and close callbacks.
                if (isOnline()) {
                    adMarvelView.requestNewAd(targetParams, partnerId, siteId);
                }
            }
        });
    }

    public enum AdInitMode {
        NORMAL_MODE,
        JELLY_BOMB_MODE
    }

    public AdMarvelView getadAdView(){
        return adMarvelView;
    }

    /**
     * Creates the view, adds the overlay to the window and leaves it GONE, so the window is
     * attached before any ad arrives.
     */
    private void initNormalMode() {
        adMarvelView = new AdMarvelView(act);
        adMarvelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        targetParams = new HashMap<String, Object>();
        // Width and height go as strings in the targeting map that requestNewAd sends.
        targetParams.put("SIZE_WIDTH", "320");
        targetParams.put("SIZE_HEIGHT", "50");
        adMarvelView.setEnableClickRedirect(true);
        adMarvelView.setDisableAnimation(false);
        adMarvelView.setListener(this);
        adMarvelView.setEnableAutoScaling(false);

        AdMarvelUtils.enableLogging(true);

        adLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.leftMargin = 0;
        relParams.rightMargin = 0;

        adLayout.setBackgroundColor(Color.TRANSPARENT);
        adLayout.addView(adMarvelView, relParams);
        wm = ((Activity) context).getWindowManager();
        windowParams = new WindowManager.LayoutParams();
        windowParams.y = 0;
        windowParams.x = 0;
        // FILL_PARENT width with top-center gravity stretches the overlay across the top of the
        // screen, while its height follows the banner.
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        // Same flags as BannerAd: the overlay never takes focus and passes outside touches to the
        // activity.
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        wm.addView(adLayout, windowParams);
        // The first show re-adds the still attached layout, which throws and is logged, then sets
        // it VISIBLE.
        adLayout.setVisibility(View.GONE);
    }

    private void initJellyBombMode() {

        adMarvelView = new AdMarvelView(act);
        adMarvelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        targetParams = new HashMap<String, Object>();
        targetParams.put("SIZE_WIDTH", "320");
        targetParams.put("SIZE_HEIGHT", "50");
        adMarvelView.setEnableClickRedirect(true);
        adMarvelView.setDisableAnimation(false);
        adMarvelView.setListener(this);
        adMarvelView.setEnableAutoScaling(false);

        AdMarvelUtils.enableLogging(true);

        adLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.leftMargin = 0;
        relParams.rightMargin = 0;

        adLayout.setBackgroundColor(Color.TRANSPARENT);
        adLayout.addView(adMarvelView, relParams);


        android.widget.RelativeLayout.LayoutParams lpImage = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Margins scale with screen density: at 2.0 the top margin is -10 px and the left -16 px;
        // the cast truncates toward zero, so 1.5 gives -7 and -12.
        lpImage.topMargin = (int) (metrics.density * -5);
        lpImage.leftMargin = (int) (metrics.density * -8);
        wm = ((Activity) context).getWindowManager();
        windowParams = new WindowManager.LayoutParams();
        windowParams.y = 0;
        windowParams.x = 0;
        windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.FILL_PARENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        wm.addView(adLayout, windowParams);

        adLayout.setVisibility(View.GONE);


    }

    public AdMarvelView getOperaAdView() {
        return adMarvelView;
    }

    /**
     * Check if ad is shown after close and if not show again
     */
    public void forceShowAd() {
        // Unlike the base version it ignores isVisible and adLoaded: after the wait it clears
        // closed and rebuilds the handler, and showReceivedAd decides whether to show.
        if (((System.currentTimeMillis() - closeAdTimeMillis) / 1000) > 19) {
            closed = false;
            createShowAdHandler();

            // Offline, createShowAdHandler keeps the previous handler, which may still be null.
            if (showAdHandler != null) {
                showAdHandler.showReceivedAd();
            }
        }
    }

    /**
     * Handler when ad is loaded
     */
    public void createShowAdHandler() {
        // Builds a handler only while online; each showReceivedAd call re-checks the flags, so the
        // handler can be created at any time.
        if (isOnline()) {
            showAdHandler = new ShowAdHandler() {

                @Override
                public void showReceivedAd() {
                    // Shows once per visible period: shouldBeVisible is set here and cleared only
                    // by hideAd, so further onReceiveAd calls while showing do nothing; a user
                    // close or a failed last request also blocks it.
                    if (!shouldBeVisible && !closed && !failedAdReceive) {
                        shouldBeVisible = true;
                        logInfo("Show received ad callback");
                        if (act != null) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // hideAd takes the overlay off the window; it goes back here
                                        if (wm != null)
                                            wm.addView(adLayout, windowParams);
                                    } catch (Exception e) {
                                        logInfo(e.toString());
                                    }
                                    if (adLayout != null) {
                                        adLayout.setVisibility(View.VISIBLE);
                                        adLayout.bringToFront();
                                    }
                                }
                            });
                        }
                    }
                }
            };
        }
    }

    @Override
    public void closeAd() {
        // The base closeAd hides the overlay and records the close time; a fresh ad is then
        // requested so one may be ready when forceShowAd allows a show after the wait.
        super.closeAd();
        if (isOnline()) {
            adMarvelView.requestNewAd(targetParams, partnerId, siteId);
        }
    }

    @Override
    public void onClickAd(AdMarvelView view, String reason) {
        // A click requests a replacement ad; the overlay is not hidden here.
        if (isOnline()) {
            adMarvelView.requestNewAd(targetParams, partnerId, siteId);
        }
    }

    @Override
    public void onClose(AdMarvelView view) {
        // Requests a new ad but, unlike closeAd, leaves closed and the close time unchanged and
        // does not hide the overlay.
        if (isOnline()) {
            adMarvelView.requestNewAd(targetParams, partnerId, siteId);
        }
    }

    @Override
    public void onExpand(AdMarvelView view) {

    }

    /**
     * Static, so a failure in one instance blocks showing in every instance until any of them
     * receives an ad.
     */
    static boolean failedAdReceive = false;
    static int failedAdLastAttempt = 0;

    @Override
    public void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason reason) {

        // Only the first failure in a row closes the ad; closeAd requests again while online, and
        // if that fails too only a log line is written, so failures do not loop.
        if (failedAdReceive == false) {
            failedAdReceive = true;
            // closeAd also sets closed and the close time, so forceShowAd shows nothing for at
            // least 20 seconds.
            closeAd();
            logInfo("Failed to receive ad. Attempt: " + failedAdReceive + " Reason: " + reason);
        } else {
            logInfo("Failed to receive ad");
        }
    }

    @Override
    public void onReceiveAd(AdMarvelView view) {
        logInfo("AD RECEIVED");
        // Cleared before the handler call so a show can go ahead after earlier failures.
        failedAdReceive = false;

        // With no handler yet the ad stays hidden until forceShowAd creates one and calls it.
        if (showAdHandler != null) showAdHandler.showReceivedAd();

    }

    @Override
    public void onRequestAd(AdMarvelView view) {

    }

    /**
     * Close view for dialog
     */
    private class CloseView extends Button {
        Bitmap closeBtn;

        /**
         * Button drawn with res as its background and capped at the decoded bitmap's pixel size;
         * tapping it closes the ad.
         */
        public CloseView(Context context, int res) {
            super(context);

            closeBtn = BitmapFactory.decodeResource(getResources(), res);

            setBackgroundResource(res);
            setMinHeight(0);
            setMinWidth(0);
            setMaxHeight(closeBtn.getHeight());
            setMaxWidth(closeBtn.getWidth());
            invalidate();
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

        }
    }

    private class CloseView2 extends ImageButton {
        Bitmap closeBtn;

        public CloseView2(Context context, int res) {
            super(context);

            // Same close behaviour as CloseView, but draws res as the button image, scaled to fit,
            // with no background.
            closeBtn = BitmapFactory.decodeResource(getResources(), res);
            setImageResource(res);

            setBackgroundDrawable(null);

            setScaleType(ScaleType.FIT_CENTER);
            setMaxHeight(closeBtn.getHeight());
            setMaxWidth(closeBtn.getWidth());
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

        }
    }

    /**
     * Hides BannerAdMain's CloseViewTest within this class; it draws the decoded bitmap with no
     * background and fits its bounds to the image.
     */
    private class CloseViewTest extends ImageButton {
        Bitmap closeBtn;

        public CloseViewTest(Context context, int res) {
            super(context);

            closeBtn = BitmapFactory.decodeResource(getResources(), res);

            setImageBitmap(closeBtn);

            setScaleType(ScaleType.FIT_CENTER);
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
}
