// Stand-in for Google Mobile Ads: a banner, shown as a plain strip once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize size;

    public AdView(Context context) {
        super(context);
    }

    // Every unit gets the same strip.
    public void setAdUnitId(String unitId) {
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRequest.failLoads) return;
            setBackgroundColor(Color.LTGRAY);
            setMinimumHeight(Math.round(size.heightDp * getResources().getDisplayMetrics().density));
        });
    }

    // Nothing runs in the background, so destroy, pause and resume have nothing to stop.
    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
