// Stand-in for Google Mobile Ads: a rewarded ad, loaded and shown through callbacks on the main thread.
package com.google.android.gms.ads.l0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.n;
import com.google.android.gms.ads.s;

public class a {
    private l callback;

    public static void a(Context context, String unitId, AdRequest request, b loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdRequest.failLoads) loadCallback.a(new n());
            else loadCallback.b(new a());
        });
    }

    public void b(l callback) {
        this.callback = callback;
    }

    public void c(Activity activity, s reward) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.c();
            reward.b(new com.google.android.gms.ads.k0.a());
            callback.a();
        });
    }
}
