// Stand-in for the AdMarvel SDK (not served by any registry here): a banner view whose request is
// answered with an ad on the main thread's next turn, as a network answer comes; the ad shows as a
// plain strip with the word AD.
package com.admarvel.android.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import java.util.Map;

public class AdMarvelView extends android.view.View {
    private AdMarvelViewListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface AdMarvelViewListener {
        void onClickAd(AdMarvelView view, String reason);

        void onClose(AdMarvelView view);

        void onExpand(AdMarvelView view);

        void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason reason);

        void onReceiveAd(AdMarvelView view);

        void onRequestAd(AdMarvelView view);
    }

    public AdMarvelView(Context context) {
        super(context);
    }

    public void setEnableClickRedirect(boolean enable) {
    }

    public void setDisableAnimation(boolean disable) {
    }

    public void setEnableAutoScaling(boolean enable) {
    }

    public void setListener(AdMarvelViewListener listener) {
        this.listener = listener;
    }

    public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
        listener.onRequestAd(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAd(AdMarvelView.this);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AdView.drawStrip(this, canvas, paint);
    }
}
