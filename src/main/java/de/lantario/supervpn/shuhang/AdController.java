/*
 * Keeps one rewarded ad, three interstitial ads and a bottom banner for the main activity, and
 * links showing them to experience dialogs and a hint countdown. Each slot has a load method that
 * returns early while an ad is held or a request is in flight, and passes the SDK a callback built
 * with this controller. When a slot is empty, the show methods fall back to the level dialog or to
 * status reports. A retry counter above 3 is zeroed and becomes a handler message to the activity.
 * The add-hour flow shares countdown, hourUnlocked and hintText with tickCountdown, which
 * continues through handler message 17.
 */
package de.lantario.supervpn.shuhang;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.kochava.base.Tracker;

import de.lantario.supervpn.R;

import events.report.analytics.Analytics;

public class AdController {
    public DPMainActivity activity;

    /**
     * A non-null slot means an ad is ready, and the matching load method will not start a new
     * request while it stays non-null.
     */
    public RewardedAd hourAd;
    public InterstitialAd disconnectAd;
    public InterstitialAd openAd;
    public InterstitialAd connectAd;

    public com.google.android.gms.ads.AdView banner;

    /**
     * These counters are only compared against 3 and zeroed in the methods shown. Any value above
     * 3 sends that slot's handler message: 21 connect, 22 hour, 23 disconnect, 24 open.
     */
    public int hourRetries = 0;
    public int connectRetries = 0;
    public int openRetries = 0;
    public int disconnectRetries = 0;
    /**
     * Holds the layer last opened by showLevelDialog so dismissLevelDialog can close it; the
     * add-hour dialog is never stored here.
     */
    private per.goweii.anylayer.p levelDialog;
    /**
     * Seconds left on the hint countdown, 9 when started and -1 when idle; onAddHourClick ignores
     * clicks while it is above 0.
     */
    public int countdown = 0;
    /**
     * Set by onAddHourClick and consumed once by showPendingHourAd.
     */
    public boolean pendingHourAd;

    public long lastInitTime;
    /**
     * Makes start run its loads only once per controller.
     */
    public boolean started = false;
    public boolean hourUnlocked = false;

    /**
     * Must be set before unlockHour, showHourAd, resetHourState or onAddHourClick run, since they
     * write to it without a null check.
     */
    public TextView hintText;
    /**
     * Epoch milliseconds when the latest load for each slot began; the reload variants stamp it
     * even when the guard then skips the load.
     */
    public long connectLoadTime = 0;
    public long hourLoadTime = 0;
    public long disconnectLoadTime = 0;
    public long openLoadTime = 0;

    /**
     * Set true just before a request is made; while true, the matching load method returns without
     * sending a second request.
     */
    boolean connectLoading = false;
    boolean disconnectLoading = false;
    boolean hourLoading = false;
    boolean openLoading = false;

    public AdController(DPMainActivity activity) {
        this.activity = activity;
    }

    public void loadConnectAd() {
        // The two guards allow at most one held ad and one pending request per slot, and the other
        // three load methods follow the same steps.
        if (connectAd != null) return;
        if (connectLoading) return;
        connectLoading = true;
        connectLoadTime = new java.util.Date().getTime();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(activity, "YOUR_CONNECT_AD_UNIT_ID", adRequest, new ConnectAdLoadCallback(this));
    }

    public void loadHourAd() {
        if (hourAd != null) {
            return;
        }
        if (hourLoading) {
            return;
        }
        hourLoading = true;
        hourLoadTime = new java.util.Date().getTime();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        RewardedAd.load(activity, "YOUR_HOUR_AD_UNIT_ID", adRequest, new HourAdLoadCallback(this));
    }

    public void unlockHour() {
        hourUnlocked = true;
        hintText.setText("Click to add 2 hour");
    }

    public void loadOpenAd() {
        if (openAd != null) {
            return;
        }
        if (openLoading) {
            return;
        }
        openLoading = true;
        openLoadTime = new java.util.Date().getTime();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(activity, "YOUR_OPEN_AD_UNIT_ID", adRequest, new OpenAdLoadCallback(this));
    }

    public void loadDisconnectAd() {
        if (disconnectAd != null) {
            return;
        }
        if (disconnectLoading) {
            return;
        }
        disconnectLoading = true;
        disconnectLoadTime = new java.util.Date().getTime();
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(activity, "YOUR_DISCONNECT_AD_UNIT_ID", adRequest, new DisconnectAdLoadCallback(this));
    }

    public void showLevelDialog(boolean isConnectAd) {
        // The vip count is read before and after adding experience so the level-up binder receives
        // both values to compare.
        int oldVipCount = AppState.getVipCount(activity);
        boolean leveledUp = false;
        int currentLevel = AppState.getLevel(activity);
        // At level 12 or above no experience is added and leveledUp stays false, so the experience
        // dialog is always the one shown.
        if (currentLevel < 12) {
            leveledUp = AppState.addExperience(activity, 10);
        }
        int vipCount = AppState.getVipCount(activity);
        // The level is read again because addExperience may have raised it.
        currentLevel = AppState.getLevel(activity);
        // Totals for the levels around the current one; at level 5 these are the totals for 5, 4
        // and 6.
        int expRequiredNextLevel = AppState.totalExperienceFor(currentLevel);
        int expRequiredLastLevel = AppState.totalExperienceFor(currentLevel - 1);
        int expRequiredNextNextLevel = AppState.totalExperienceFor(currentLevel + 1);

        activity.vipText.setText("Lv." + currentLevel);

        // The level-up binder gets the totals for currentLevel and currentLevel - 1, and the
        // experience binder gets those for currentLevel + 1 and currentLevel; either layer is kept
        // in levelDialog.
        if (leveledUp) {
            per.goweii.anylayer.p builder = per.goweii.anylayer.c_2.a(activity);
            builder.Q(R.layout.sh_level_up);
            builder.M(Color.parseColor("#E5000000"));
            builder.U(Gravity.CENTER);
            builder.P(new LevelUpAnimators(this));
            builder.O(false);
            per.goweii.anylayer.s layer = builder.N(false);
            layer.e(new LevelUpLayerBinder(this, currentLevel, isConnectAd, vipCount, oldVipCount, expRequiredNextLevel, expRequiredLastLevel));

            levelDialog = (per.goweii.anylayer.p) layer;
            levelDialog.A();
        } else {
            per.goweii.anylayer.p builder = per.goweii.anylayer.c_2.a(activity);
            builder.Q(R.layout.sh_add_experience);
            builder.M(Color.parseColor("#E5000000"));
            builder.U(Gravity.CENTER);
            builder.P(new WindowAnimatorFactory(this));
            builder.O(false);
            per.goweii.anylayer.s layer = builder.N(false);
            layer.e(new ExperienceDialogBinder(this, isConnectAd, currentLevel, expRequiredNextNextLevel, expRequiredNextLevel));

            levelDialog = (per.goweii.anylayer.p) layer;
            levelDialog.A();
        }
    }

    public void showAddHourDialog() {
        per.goweii.anylayer.p builder = per.goweii.anylayer.c_2.a(activity);
        builder.Q(R.layout.sh_add_hour);
        builder.M(Color.parseColor("#B5000000"));
        builder.U(Gravity.CENTER);
        builder.P(new DialogAnimators(this));
        builder.O(false);
        per.goweii.anylayer.s layer = builder.N(false);
        layer.e(new AddHourDialogListener(this));
        layer.A();
    }

    public void showPendingHourAd() {
        if (!pendingHourAd) {
            return;
        }
        // The flag is cleared before the null check, so a request made while no hour ad is held is
        // dropped rather than kept for later.
        pendingHourAd = false;
        if (hourAd != null) {
            activity.dialogs.showOpenLoading();
            // The loading view appears first, and message 26 follows 600 ms later.
            activity.handler.sendEmptyMessageDelayed(26, 600L);
        }
    }

    public void loadBanner() {
        // Only one banner exists at a time; destroyBanner nulls the field so this method can build
        // a new one.
        if (banner != null) {
            return;
        }
        banner = new com.google.android.gms.ads.AdView(activity);
        banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of mainLayout at full width.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setLayoutParams(layoutParams);
        activity.mainLayout.addView(banner);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // The size is set before loadAd because the ads SDK needs a banner size before a request.
        AdSize adSize = bannerAdSize();
        banner.setAdSize(adSize);
        banner.loadAd(adRequest);
    }

    private AdSize bannerAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixel width divided by density gives the width in dp: 1080 px at density 2.75 gives
        // 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public void reloadHourAd() {
        this.hourLoadTime = new java.util.Date().getTime();
        loadHourAd();
    }

    /**
     * Unlike the other reload methods, this one does not stamp the load time; loadConnectAd stamps
     * it only when it actually starts a request.
     */
    public void reloadConnectAd() {
        loadConnectAd();
    }

    public void reloadOpenAd() {
        this.openLoadTime = new java.util.Date().getTime();
        loadOpenAd();
    }

    public void reloadDisconnectAd() {
        this.disconnectLoadTime = new java.util.Date().getTime();
        loadDisconnectAd();
    }

    public void showHourAd() {
        if (hourAd != null) {
            Analytics.logEvent(activity, "watch_ad_1");
            Tracker.sendEvent(new Tracker.Event(12));
            Analytics.logEvent(activity, "ad_hour");
            AppState.reportEvent(activity, "ad_hour", "show", 0L);
            hourAd.show(activity, new AdLoadListener(this));
            // Starts a 9-second hint countdown, continued by message 17 one second later, the same
            // message tickCountdown posts.
            countdown = 9;
            hintText.setText("Please wait...(" + countdown + "s)");
            activity.handler.sendEmptyMessageDelayed(17, 1000);
        }
    }

    public void destroyBanner() {
        if (banner != null) {
            // destroy runs before the view is removed, and the field is nulled last so loadBanner
            // can create a fresh banner.
            banner.destroy();
            activity.mainLayout.removeView(banner);
            banner = null;
        }
    }

    public void resetHourState() {
        // -1 makes tickCountdown return at once, which ends any pending tick chain; when the hour
        // is neither unlocked nor an ad held, the hint text is left as it was.
        countdown = -1;
        if (hourUnlocked) {
            hintText.setText("Click to add 2 hour");
        } else if (hourAd != null) {
            hintText.setText("Click to add 2 hour");
        }
    }

    /**
     * Each call either reschedules itself one second later or ends the chain. From 9 it ticks down
     * to 0, then sets -1 and shows the final hint. When connectState is not 2 or hintText is
     * null, the chain stops without touching countdown.
     */
    public void tickCountdown() {
        if (AppState.connectState != 2) return;
        if (hintText == null) return;
        if (countdown == -1) return;
        if (countdown == 0) {
            countdown = -1;
            if (hourUnlocked) {
                hintText.setText("Click to add 2 hour");
            } else if (hourAd != null) {
                hintText.setText("Click to add 2 hour");
            } else {
                // Shown when the countdown ends with neither an unlocked hour nor a held hour ad.
                hintText.setText("Preparing\u2026");
            }
        } else {
            countdown -= 1;
            hintText.setText("Please wait...(" + countdown + "s)");
            activity.handler.sendEmptyMessageDelayed(17, 1000);
        }
    }

    public void onDestroy() {
        destroyBanner();
    }

    public void dismissLevelDialog() {
        // Does nothing until showLevelDialog has stored a layer.
        if (levelDialog != null && levelDialog.o()) {
            levelDialog.i(false);
        }
    }

    public void checkRetryLimits() {
        // Each counter is checked on its own, so one call can send several messages, in the order
        // 21, 23, 24, 22.
        if (connectRetries > 3) {
            connectRetries = 0;
            activity.handler.sendEmptyMessage(21);
        }
        if (disconnectRetries > 3) {
            disconnectRetries = 0;
            activity.handler.sendEmptyMessage(23);
        }
        if (openRetries > 3) {
            openRetries = 0;
            activity.handler.sendEmptyMessage(24);
        }
        if (hourRetries > 3) {
            hourRetries = 0;
            activity.handler.sendEmptyMessage(22);
        }
    }

    public void showConnectAd() {
        boolean first = false;
        SharedPreferences prefs = activity.getSharedPreferences(AppState.PREFS_NAME, 0);
        int connectCount = prefs.getInt("first_connect", 0);
        int freeCount = prefs.getInt("free_connect", 2);
        // first becomes true once the stored connect count reaches free_connect, which defaults to
        // 2. With the defaults, the first two calls take the fallback and the third shows the ad
        // if one is loaded.
        if (connectCount >= freeCount) {
            first = true;
        }
        connectCount += 1;
        // The count is raised and saved with commit before either branch, so a call that shows no
        // ad still uses up one free connect.
        prefs.edit().putInt("first_connect", connectCount).commit();

        if (!first || connectAd == null) {
            // Reports why no ad was shown: free_count while free connects remain, load_failed
            // after more than 3 retries, loading otherwise.
            if (!first) {
                AppState.reportEvent(activity, "ad_connect", "free_count", 0L);
            } else if (connectRetries > 3) {
                AppState.reportEvent(activity, "ad_connect", "load_failed", 0L);
            } else {
                AppState.reportEvent(activity, "ad_connect", "loading", 0L);
            }
            showLevelDialog(true);
            // Retries are zeroed and message 21 sent only after the dialog has been opened.
            if (connectRetries > 3) {
                connectRetries = 0;
                activity.handler.sendEmptyMessage(21);
            }
        } else {
            connectAd.show(activity);
            Tracker.sendEvent(new Tracker.Event(12));
            Analytics.logEvent(activity, "ad_connect");
            AppState.reportEvent(activity, "ad_connect", "show", 0L);
        }
    }

    public void showOpenAd() {
        if (openAd != null) {
            openAd.show(activity);
            Tracker.sendEvent(new Tracker.Event(12));
            Analytics.logEvent(activity, "ad_open");
            AppState.reportEvent(activity, "ad_open", "show", 0L);
        }
    }

    public void showDisconnectAd() {
        if (disconnectAd != null) {
            disconnectAd.show(activity);
            Tracker.sendEvent(new Tracker.Event(12));
            Analytics.logEvent(activity, "ad_disconnect");
            AppState.reportEvent(activity, "ad_disconnect", "show", 0L);
        } else {
            // With no disconnect ad, the level dialog opens in its non-connect form and this
            // slot's retry limit is handled as in checkRetryLimits.
            showLevelDialog(false);
            if (disconnectRetries > 3) {
                AppState.reportEvent(activity, "ad_disconnect", "load_failed", 0L);
                disconnectRetries = 0;
                activity.handler.sendEmptyMessage(23);
            } else {
                AppState.reportEvent(activity, "ad_disconnect", "loading", 0L);
            }
        }
    }

    public boolean checkOpenAdReady() {
        if (openAd != null) {
            return true;
        } else {
            // With no open ad held, this reports load_failed and resets after more than 3 retries,
            // or reports loading otherwise.
            if (openRetries > 3) {
                AppState.reportEvent(activity, "ad_open", "load_failed", 0L);
                openRetries = 0;
                activity.handler.sendEmptyMessage(24);
            } else {
                AppState.reportEvent(activity, "ad_open", "loading", 0L);
            }
        }
        return false;
    }

    public boolean isConnectAdReady() {
        return connectAd != null;
    }

    public void onAddHourClick() {
        Analytics.logEvent(activity, "add_hour1_click");
        // The click is logged before the countdown check, so ignored clicks are counted too.
        Tracker.sendEvent(new Tracker.Event(17));
        if (countdown > 0) {
            return;
        }
        // Cases are checked in this order. A held ad wins. More than 3 failed retries grant 2
        // hours with no ad. An unlocked hour grants 2 hours and restarts the countdown. Otherwise
        // only a loading report is sent.
        if (hourAd != null) {
            pendingHourAd = true;
            showPendingHourAd();
        } else if (hourRetries > 3) {
            AppState.reportEvent(activity, "ad_hour", "load_failed", 0L);
            activity.setAutoStopHours(2);
            hourRetries = 0;
            activity.handler.sendEmptyMessage(22);
            hintText.setText("Preparing\u2026");
        } else if (hourUnlocked) {
            activity.setAutoStopHours(2);
            countdown = 9;
            hintText.setText("Please wait...(" + countdown + "s)");
            activity.handler.sendEmptyMessageDelayed(17, 1000);
        } else {
            AppState.reportEvent(activity, "ad_hour", "loading", 0L);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // The connect slot is not preloaded here; it loads through ensureConnectAd or
        // refreshConnectAd.
        initBanner();
        ensureHourAd();
        ensureDisconnectAd();
        ensureOpenAd();
    }

    public void pauseBanner() {
        if (banner != null) {
            banner.pause();
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.resume();
        }
    }

    public void initBanner() {
        loadBanner();
    }

    /**
     * The ensure methods only delegate to the load methods, and the refresh methods to the reload
     * methods.
     */
    public void ensureConnectAd() {
        loadConnectAd();
    }

    public void ensureHourAd() {
        loadHourAd();
    }

    public void ensureOpenAd() {
        loadOpenAd();
    }

    public void ensureDisconnectAd() {
        loadDisconnectAd();
    }

    public void refreshConnectAd() {
        reloadConnectAd();
    }

    public void refreshOpenAd() {
        reloadOpenAd();
    }

    public void refreshDisconnectAd() {
        reloadDisconnectAd();
    }

    public void refreshHourAd() {
        reloadHourAd();
    }
}
