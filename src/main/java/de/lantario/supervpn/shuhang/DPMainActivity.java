/*
 * Main screen of a VPN client that binds to a background tunnel service, loads a server list and
 * drives connect and disconnect through a swipeable page per server. List JSON arriving in
 * onServerListReceived is parsed into AppState.serverList, redrawn in the pager and forwarded to
 * the service. A pager tap calls connectToServer, which sets connectState to 1 and posts timed
 * handler messages. Permission handling in prepareVpn or onActivityResult leads to
 * startVpnConnection and startSession, while pollConnectProgress advances a simulated bar and
 * watches service status. onConnected then moves connectState to 2 and shows the session UI. Most
 * state sits in static AppState fields plus per-attempt flags here, and finish and onDestroy drop
 * every pending message.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.State;
import com.kochava.base.Tracker;

import de.lantario.supervpn.R;

import events.report.analytics.Analytics;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Connection state lives in AppState.connectState: 0 after a disconnect or failure, 1 while a
 * connect attempt runs, 2 once connected. Most callbacks return early or branch on it, so every
 * path that ends a session must set it back to 0.
 */
public class DPMainActivity extends BaseVpnActivity implements View.OnClickListener, ShadowsocksConnection.ServiceCallback {

    /**
     * Created in onCreate; if onCreate takes the notice branch, this, adController and every view
     * field stay null.
     */
    DialogController dialogs;
    /**
     * Built by connectService. onStart sets its traffic interval to 500, onStop sets it to 0, and
     * onDestroy disconnects it.
     */
    private ShadowsocksConnection connection;
    public AdController adController;

    public ImageView loadingImage;
    private ViewPager serverPager;
    private RegionPagerAdapter pagerAdapter;

    public RelativeLayout mainLayout;
    private RelativeLayout splashLayout, addHourLayout, uploadLayout, downloadLayout, repairLayout;
    private View progressView;
    private TextView indexText, uploadText, downloadText;
    public TextView vipText;

    /**
     * Stays empty until a list with error_code 0 arrives. onServiceConnected only forwards it to
     * the service when it is non-empty.
     */
    private String serverJson = "";
    /**
     * Binder set in onServiceConnected and cleared by onDisconnected. Some callers test for null;
     * the rest rely on their surrounding catch blocks.
     */
    private IShadowsocksService service;
    /**
     * Totals in KB, since onTrafficUpdated divides by 1024. onConnected zeroes them,
     * reportSessionStop sums them and reconnectCurrent passes them to the report dialog.
     */
    private long uploadBytes = 0, downloadBytes = 0;
    /**
     * vpnStartTime 0 means startVpnConnection has not yet run for this attempt, and
     * pollConnectProgress picks its phase from that. connectedTime is stamped in onConnected, and
     * connectedTime minus vpnStartTime is the setup time sent in reports.
     */
    private long vpnStartTime = 0, connectedTime = 0;
    /**
     * Marks that the best server was copied into slot 0. pollConnectProgress clears it and posts
     * message 0 during its pre-start phase.
     */
    private boolean pendingBest = false;
    /**
     * Lets prepareVpn run its permission check only once per attempt. Once set, it also stops
     * pollConnectProgress from recopying the best server into slot 0.
     */
    private boolean prepareRequested = false;
    /**
     * Cleared by onStop only when the process has left the foreground. onResume uses it to re-run
     * the permission check and offer the open ad once per return.
     */
    private boolean inForeground = true;
    /**
     * Guards onConnected's setTrafficUpdateInterval call; onStart sets it whenever a connection
     * exists.
     */
    private boolean adStarted = false;
    /**
     * When true, checkForeground returns at once, so its once-per-second message 38 chain ends
     * without disconnecting.
     */
    public boolean stopping = false;
    public boolean pendingReward = false;
    private boolean timerStarted = false;
    /**
     * connecting and reconnecting are autoConnect's two phases: connecting until the session
     * reports connected, then reconnecting. connectToServer clears both, and disconnectVpn and
     * stopVpnQuietly clear reconnecting.
     */
    private boolean connecting = false;
    private boolean reconnecting = false;
    /**
     * Size of each of the four finishing increments; set in pollConnectProgress and added in
     * finishConnectProgress.
     */
    private int progressStep = 0;
    /**
     * Set by onConnectTimeout and cleared at the start of each connectToServer attempt.
     */
    private boolean stopRequested;

    /**
     * Delay before message 12, posted by connectToServer at the start of each attempt.
     */
    private static final int CONNECT_TIMEOUT_MS = 10200;

    /**
     * On binding, a positive getRemainingTime() means a session is already running. Restore the saved page and
     * slot-0 labels and show the connected UI. Setting connectState to 2 also makes
     * onServerListReceived and loadServers skip, so the restored list is not overwritten.
     */
    @Override
    public void onServiceConnected(IShadowsocksService s) {
        service = s;
        try {
            int remain = service.getRemainingTime();
            if (remain > 0) {
                if (loadingImage != null) {
                    loadingImage.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                }
                // Slot 0 is rewritten with the best server's fields during a connect. The freshly
                // parsed list would not match the running session, so the saved labels replace it
                // below.
                AppState.parseServerList(service.getServerList(), this);
                SharedPreferences pref4 = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                AppState.serverIndex = pref4.getInt("index", 0);
                if (AppState.serverIndex == 0) {
                    AppState.serverList.get(0).setRegionKey(pref4.getString("now_map", ""));
                    AppState.serverList.get(0).setName(pref4.getString("now_country", ""));
                    AppState.serverList.get(0).setCity(pref4.getString("now_city", ""));
                }
                AppState.connectState = 2;
                showConnected(remain);
                serverPager.setCurrentItem(AppState.serverIndex, false);
                AppState.currentPage = AppState.serverIndex;
                adController.ensureConnectAd();
                adController.start();
                AppState.reportEvent(DPMainActivity.this, "enter_with_service", "", 0);
            }

            // This runs whether or not a session was found. A list that arrived before binding was
            // skipped by sendServerConfig while service was null, and is forwarded now.
            if (serverJson.length() > 0) {
                sendServerConfig();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Must run after adController exists, because it sets adController.hintText. setupPager comes
     * last because its listeners use indexText and serverPager.
     */
    private void initViews() {
        setContentView(R.layout.sh_main);
        mainLayout = findViewById(R.id.sh_main_layout);
        indexText = findViewById(R.id.sh_main_text_index);
        adController.hintText = findViewById(R.id.sh_main_add_hour1_text);
        uploadLayout = findViewById(R.id.sh_main_layout_flow_up);
        downloadLayout = findViewById(R.id.sh_main_layout_flow_down);
        uploadText = findViewById(R.id.sh_main_text_flow_up);
        downloadText = findViewById(R.id.sh_main_text_flow_down);
        loadingImage = findViewById(R.id.sh_main_server_loading_image);
        vipText = findViewById(R.id.sh_main_layout_text_vip);
        vipText.setText("Lv." + AppState.getLevel(DPMainActivity.this));
        RelativeLayout layout = findViewById(R.id.sh_main_layout_menu);
        layout.setOnClickListener(this);
        addHourLayout = findViewById(R.id.sh_main_layout_add_hour1);
        addHourLayout.setOnClickListener(this);

        repairLayout = findViewById(R.id.sh_main_layout_repair);
        repairLayout.setOnClickListener(this);

        splashLayout = findViewById(R.id.sh_main_splash);
        progressView = findViewById(R.id.sh_main_progress);

        serverPager = findViewById(R.id.sh_main_viewpager);
        setupPager();
    }

    @Override
    protected void onServerListReceived(String jsonString) {
        super.onServerListReceived(jsonString);
        // Pairs with serverLoadStart from loadServers. reportConnectSuccess sends the difference
        // as the list load time.
        serverLoadEnd = new Date().getTime();
        AppState.reportTraffic(this, "server_load_complete", 0, 0, "", 0, 0, 0);
        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        if (AppState.connectState == 2) return;
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing error_code makes getInt throw, and the catch below sends the same message
            // 7 as a nonzero code.
            int error = json.getInt("error_code");
            if (error == 0) {
                // serverJson is stored before sendServerConfig, because that method forwards this
                // field rather than its argument.
                serverJson = jsonString;
                AppState.parseServerList(jsonString, this);
                showServerIndex(0);
                sendServerConfig();
            } else {
                handler.sendEmptyMessage(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(7);
        }
    }

    private void connectToServer(int idx) {

        Analytics.logEvent(DPMainActivity.this, "start_connect");
        // Events are logged before the state check, so a tap during an attempt in progress is
        // still reported.
        AppState.reportTraffic(DPMainActivity.this, "connect_start", 0, 0, "", 0, 0, AppState.serverList.get(idx).getId());

        if (AppState.connectState == 1) {
            Toast.makeText(DPMainActivity.this, "Connecting, please wait", Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferences pref = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        // When the server asked for a phone number and none has been sent, the attempt stops here
        // and no state changes.
        if (pref.getInt("need_phone", 0) == 1 && pref.getBoolean("has_send_phone", false) == false) {
            dialogs.showInputPhone();
            return;
        }

        // Every per-attempt flag is reset here, and vpnStartTime goes back to 0, so
        // startVpnConnection and pollConnectProgress treat this as a fresh attempt.
        connecting = false;
        reconnecting = false;
        timerStarted = false;
        stopRequested = false;
        stopping = false;
        prepareRequested = false;
        pendingBest = false;

        vpnStartTime = 0;

        AppState.serverIndex = idx;
        // State 1 makes repeat taps hit the toast above and makes pollConnectProgress advance the
        // bar.
        AppState.connectState = 1;
        AppState.loadingProgress = 0;

        // Message 11 after 100 ms and message 12 after CONNECT_TIMEOUT_MS are both posted before
        // any service call, so the attempt proceeds even if the calls below throw.
        handler.sendEmptyMessageDelayed(11, 100);
        handler.sendEmptyMessageDelayed(12, CONNECT_TIMEOUT_MS);
        try {
            // With ping results ready, tapping the page the service is already on keeps that
            // entry; any other page connects through slot 0. Example: idx 3 with current server 3
            // gives connectIndex 3, while idx 5 gives 0. Without ping results, connectIndex keeps
            // its old value and pollConnectProgress copies the best server later.
            if (service.isPingDone()) {
                if (idx == service.getCurrentServer()) {
                    AppState.connectIndex = service.getCurrentServer();
                } else {
                    AppState.connectIndex = 0;
                }
                // copy the best server into slot 0
                AppState.serverList.get(0).setId(AppState.serverList.get(service.getBestServer()).getId());
                AppState.serverList.get(0).setHost(AppState.serverList.get(service.getBestServer()).getHost());
                AppState.serverList.get(0).setName(AppState.serverList.get(service.getBestServer()).getName());
                AppState.serverList.get(0).setCity(AppState.serverList.get(service.getBestServer()).getCity());
                AppState.serverList.get(0).setRegionKey(AppState.serverList.get(service.getBestServer()).getRegionKey());

                // best_id and best_ip are what autoConnect later passes to startSession.
                pref.edit().putInt("best_id", AppState.serverList.get(service.getBestServer()).getId()).commit();
                pref.edit().putString("best_ip", AppState.serverList.get(service.getBestServer()).getHost()).commit();
                schedulePendingBest();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * pendingBest stays true until the next pollConnectProgress pass with vpnStartTime still 0
     * clears it and posts message 0 again.
     */
    private void schedulePendingBest() {
        pendingBest = true;
        handler.sendEmptyMessage(0);
    }

    /**
     * Reached from the pager's onDisconnect callback; it opens the disconnect popup for whichever
     * page was tapped.
     */
    private void onServerMenuClick(int idx) {
        dialogs.showDisconnectPopup();
    }

    /**
     * Does nothing until the service is bound. After forwarding the list, checkVpnPermission may
     * start an automatic connect.
     */
    private void sendServerConfig() {
        try {
            if (service != null) {
                service.setServerList(serverJson);
                checkVpnPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reconnectCurrent runs first and clears serverIndex. The page at getCurrentServer() is then selected and
     * its connect action clicked, so the session is rebuilt on that entry.
     */
    private void repairConnection() {
        // reconnectCurrent is called with false, so no report dialog appears before the page's
        // connect action runs again.
        AppState.reportTraffic(DPMainActivity.this, "click_repair", 0, 0, "", 0, 0, 0);
        Analytics.logEvent(this, "click_repair");

        try {
            reconnectCurrent(false);
            AppState.currentPage = service.getCurrentServer();
            AppState.connectIndex = service.getCurrentServer();
            serverPager.setCurrentItem(AppState.currentPage, true);
            pagerAdapter.clickConnectAt(AppState.currentPage);
        } catch (Exception ignored) {
        }
    }

    private void hideSplash() {
        progressView.setVisibility(View.GONE);
        splashLayout.setVisibility(View.GONE);
    }

    /**
     * Persists the index and the slot's labels for onServiceConnected to restore after a rebind.
     * The index is shown 1-based: index 0 of 5 servers reads "1/5". Then one-second message 3
     * ticks start.
     */
    private void showConnected(int time) {
        int index = AppState.serverIndex;
        // serverIndex is -1 after a disconnect or failure, and the check also rejects an index
        // past the list end. In either case nothing is saved or shown and no status ticks start.
        if (index != -1 && index < AppState.serverList.size()) {
            SharedPreferences pref = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
            pref.edit().putInt("index", AppState.serverIndex).commit();
            pref.edit().putString("now_map", AppState.serverList.get(AppState.serverIndex).getRegionKey()).commit();
            pref.edit().putString("now_country", AppState.serverList.get(AppState.serverIndex).getName()).commit();
            pref.edit().putString("now_city", AppState.serverList.get(AppState.serverIndex).getCity()).commit();
            indexText.setVisibility(View.VISIBLE);
            // Evaluation runs left to right, so serverIndex + 1 is added before "/" is joined.
            // Index 2 of 5 gives "3/5".
            indexText.setText(AppState.serverIndex + 1 + "/" + AppState.serverList.size());
            setupPager();
            // A limit of size minus 1 keeps every server page attached at once. With a single
            // server the limit is 0, which ViewPager raises to its minimum of 1.
            serverPager.setOffscreenPageLimit(AppState.serverList.size() - 1);
            serverPager.setCurrentItem(AppState.serverIndex);

            addHourLayout.setVisibility(View.VISIBLE);
            repairLayout.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);
            DialogController.showRemainingTime(AppState.currentPage, time);
            handler.sendEmptyMessageDelayed(3, 1000);
            adController.resetHourState();
        }
    }

    /**
     * With state 2 a session owns the list, so nothing is fetched. Without a user id, user
     * creation runs first. The show flag only starts the spinner, and retries from
     * onServerListFailed pass false.
     */
    private void loadServers(boolean show) {
        if (AppState.connectState == 2) return;
        if (show) {
            showLoading();
        }
        if (AppState.getUserId(DPMainActivity.this).length() == 0) {
            startCreateUserThread();
        } else {
            serverLoadStart = new Date().getTime();
            fetchServerList();
        }
    }

    /**
     * Set in onCreate when VPN permission is already granted. autoConnect clears it on its first
     * connected poll and posts message 44 in place of checkRetryLimits.
     */
    private boolean splashPending = false;

    @Override
    protected void onSplashDone() {
        // Clears needPhone so this launch skips the phone prompt, then posts message 42.
        AppState.reportEvent(DPMainActivity.this, "ad_first_screen", "loading", 0);
        AppState.needPhone = false;
        handler.sendEmptyMessage(42);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
    }

    /**
     * Each refresh*Ad override below runs the base version first, then the matching AdController
     * method.
     */
    @Override

    protected void refreshConnectAd() {
        super.refreshConnectAd();
        adController.refreshConnectAd();
    }

    @Override
    protected void refreshHourAd() {
        super.refreshHourAd();
        adController.refreshHourAd();
    }

    @Override
    protected void refreshOpenAd() {
        super.refreshOpenAd();
        adController.refreshOpenAd();
    }

    @Override
    protected void refreshDisconnectAd() {
        super.refreshDisconnectAd();
        adController.refreshDisconnectAd();
    }

    @Override
    protected void showOpenAd() {
        // The loading dialog from onResume is dismissed even when adController is null, so it
        // never stays on screen.
        dialogs.dismissOpenLoading();
        if (adController != null) {
            adController.showOpenAd();
        }
    }

    @Override
    protected void reportConnectSuccess(int serverId) {
        // Two durations go out: list fetch time, serverLoadEnd minus serverLoadStart, and tunnel
        // setup time, connectedTime minus vpnStartTime. For example, a start at 1000 ms and a
        // connect at 4500 ms report 3500.
        AppState.reportTraffic(DPMainActivity.this, "connect_success", serverLoadEnd - serverLoadStart, connectedTime - vpnStartTime, "", 0, 0, serverId);
        Analytics.logEvent(this, "connect_success");
        Tracker.sendEvent(new Tracker.Event(10));
    }

    @Override
    protected void onPhoneFailed() {
        super.onPhoneFailed();
        dialogs.onNetworkError();
    }

    @Override
    protected void onPhoneSent() {
        super.onPhoneSent();
        dialogs.onPhoneSent();
    }

    @Override
    protected void reportSessionStop(int duration) {
        // The size sent is the upload and download total in KB, as stored by onTrafficUpdated.
        AppState.reportStats(DPMainActivity.this, "connect_stop", 0, 0, "", duration, uploadBytes + downloadBytes);
        Analytics.logEvent(DPMainActivity.this, "stop_connect");
    }

    @Override
    protected void prepareVpn() {
        super.prepareVpn();
        // A null intent from VpnService.prepare means permission is already granted, so the tunnel
        // starts directly. Otherwise the system dialog answers under request code 100, and a
        // failed launch posts message 1.
        if (!prepareRequested) {
            prepareRequested = true;
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                try {
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                startVpnConnection();
            }
        }
    }

    /**
     * While connected and time remains, the remaining time is redrawn and message 3 re-posted
     * every second. Otherwise the session is torn down, with fromServer true only when getRemainingTime()
     * returned exactly 0.
     */
    @Override
    protected void onCheckStatus() {
        super.onCheckStatus();
        try {

            // When unbound or not in state 2, nothing is re-posted, so the once-per-second ticks
            // stop until showConnected posts message 3 again.
            if (service != null && AppState.connectState == 2) {
                int time = service.getRemainingTime();
                if (time > 0 && service.isConnected()) {
                    DialogController.showRemainingTime(AppState.currentPage, time);
                    handler.sendEmptyMessage(18);
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    disconnectVpn(time == 0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Progress runs on a 0-1000 scale. Random steps stop at 990, so the last part is always filled
     * by the four-step finish in finishConnectProgress.
     */
    @Override
    protected void pollConnectProgress() {
        super.pollConnectProgress();
        if (AppState.connectState == 1) {
            try {
                // Each pass adds AppState.randomInRange(10, 31). The cap holds the bar below 1000
                // until an ad is ready.
                AppState.loadingProgress += AppState.randomInRange(10, 31);
                if (AppState.loadingProgress > 990) {
                    AppState.loadingProgress = 990;
                }
                DialogController.showLoadingPercent(AppState.currentPage);

                // Pre-start phase, before startVpnConnection stamps vpnStartTime. Until a
                // permission check is requested, each pass recopies the best server into slot 0
                // and saves its id and host.
                if (vpnStartTime == 0) {
                    if (service != null && service.isPingDone() && !prepareRequested) {
                        pendingBest = true;
                        AppState.serverList.get(0).setId(AppState.serverList.get(service.getBestServer()).getId());
                        AppState.serverList.get(0).setHost(AppState.serverList.get(service.getBestServer()).getHost());
                        AppState.serverList.get(0).setName(AppState.serverList.get(service.getBestServer()).getName());
                        AppState.serverList.get(0).setCity(AppState.serverList.get(service.getBestServer()).getCity());
                        AppState.serverList.get(0).setRegionKey(AppState.serverList.get(service.getBestServer()).getRegionKey());

                        SharedPreferences pref1 = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                        pref1.edit().putInt("best_id", AppState.serverList.get(service.getBestServer()).getId()).commit();
                        pref1.edit().putString("best_ip", AppState.serverList.get(service.getBestServer()).getHost()).commit();
                    }
                    if (pendingBest) {
                        pendingBest = false;
                        handler.sendEmptyMessage(0);
                    }
                    handler.sendEmptyMessageDelayed(11, 100);
                }
                // Post-start phase. While connecting, it keeps polling. Once connected, it starts
                // ads and waits for a ready ad. If the session is neither connecting nor
                // connected, message 1 ends the attempt.
                if (vpnStartTime > 0) {
                    if (service.isConnecting()) {
                        handler.sendEmptyMessageDelayed(11, 100);
                    } else if (service.isConnected()) {
                        adController.ensureConnectAd();
                        adController.start();
                        if (!timerStarted) {
                            timerStarted = true;

                            // timerStarted limits each attempt to one message 38 chain;
                            // checkForeground re-posts 38 itself every second.
                            handler.sendEmptyMessageDelayed(38, 1000);
                        }
                        if (adController.isConnectAdReady()) {
                            // finish the remaining progress in four steps
                            progressStep = (1000 - AppState.loadingProgress) / 4;
                            // Rounding up lets four steps always reach 1000. From 990 the
                            // remaining 10 gives 10/4 = 2 with remainder 2, so the step is 3: 993,
                            // 996, 999, then 1002, clamped to 1000.
                            if ((1000 - AppState.loadingProgress) % 4 != 0) {
                                progressStep++;
                            }

                            handler.sendEmptyMessageDelayed(40, 100);
                        } else {
                            // stopRequested is set by onConnectTimeout. Without a ready ad, the attempt
                            // either ends through message 2 or keeps polling.
                            if (stopRequested) {
                                handler.sendEmptyMessage(2);
                            } else {

                                handler.sendEmptyMessageDelayed(11, 100);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onLogVisible() {
        super.onLogVisible();

    }

    @Override
    protected void tickCountdown() {
        super.tickCountdown();
        // The countdown itself is kept by adController; this only forwards the tick after the base
        // class.
        adController.tickCountdown();
    }

    @Override
    protected void showHourAd() {
        dialogs.dismissOpenLoading();
        if (adController != null) {
            adController.showHourAd();
        }
    }

    @Override
    protected void onAppListChanged() {

        // The dialog is dismissed before any ad shows. The log and open ad happen only when
        // adController exists.
        dialogs.dismissAppChangedDialog();

        if (adController != null) {
            Analytics.logEvent(DPMainActivity.this, "try_ad_setting");
            AppState.reportEvent(DPMainActivity.this, "try_ad_setting", "", 0);
            adController.showOpenAd();
        }
    }

    @Override
    protected void endSplash() {
        hideSplash();
    }

    @Override
    public void onTimeUpdated(long l) {
    }

    @Override
    public void onTrafficUpdated(long l, TrafficStats stats) {
        // Returns early before initViews has run. Integer division truncates, so 1500 B/s shows as
        // "1KB/S".
        if (uploadText == null) return;
        uploadText.setText(stats.getUpRate() / 1024 + "KB/S");
        downloadText.setText(stats.getDownRate() / 1024 + "KB/S");
        uploadBytes = stats.getUpTotal() / 1024;
        downloadBytes = stats.getDownTotal() / 1024;
    }

    @Override
    public void onTrafficPersisted() {
    }

    @Override
    protected void onConnectTimeout() {
        super.onConnectTimeout();
        try {
            // When not yet connected, the flag makes pollConnectProgress post message 2 on a
            // connected pass that has no ad ready. An attempt still connecting keeps polling.
            stopRequested = true;
            if (service.isConnected()) {
                handler.sendEmptyMessage(2);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onError(String msg) {
        super.onError(msg);
        int server = 0;
        // Without a valid serverIndex the report carries server id 0.
        if (AppState.serverIndex < AppState.serverList.size() && AppState.serverIndex != -1) {
            server = AppState.serverList.get(AppState.serverIndex).getId();
        }
        AppState.reportTraffic(DPMainActivity.this, "connect_fail", 0, connectedTime - vpnStartTime, msg, 0, 0, server);
        Toast.makeText(DPMainActivity.this, "Connect failed", Toast.LENGTH_SHORT).show();
        AppState.connectState = 0;
        // As in disconnectVpn, the old index is drawn before serverIndex is cleared to -1.
        showServerIndex(AppState.serverIndex);
        AppState.serverIndex = -1;
    }

    @Override
    protected void refreshServers() {
        // The VIP entry is added before the pager is rebuilt, so the counter and page limit use
        // the new list size.
        AppState.addVipServer(DPMainActivity.this);
        setupPager();
        serverPager.setOffscreenPageLimit(AppState.serverList.size() - 1);
        serverPager.setCurrentItem(AppState.currentPage);
        indexText.setText(AppState.currentPage + 1 + "/" + AppState.serverList.size());
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // Returning when already connected keeps a repeat callback from zeroing traffic totals or
        // starting a second message 3 chain through showConnected.
        if (AppState.connectState == 2) return;
        uploadBytes = 0;
        downloadBytes = 0;

        adController.countdown = 0;
        connectedTime = new Date().getTime();
        adController.showConnectAd();

        if (!adStarted) {
            adStarted = true;
            connection.setTrafficUpdateInterval(500);
        }
        // The limit is refreshed before showConnected reads AppState.connectTimeLimit.
        AppState.refreshTimeLimit(DPMainActivity.this);
        AppState.connectState = 2;
        showConnected(AppState.connectTimeLimit);
        try {

            service.setRemainingTime(AppState.connectTimeLimit - 1);
        } catch (Exception ignored) {
        }

        // Message 20 carries the id of the entry actually connected, at connectIndex, and fires 5
        // seconds later.
        Message message = new Message();
        message.what = 20;
        message.arg1 = AppState.serverList.get(AppState.connectIndex).getId();
        handler.sendMessageDelayed(message, 5000);
    }

    /**
     * Disconnected layout. An index of -1 shows "1/n", and ViewPager clamps setCurrentItem(-1) to
     * page 0. With an empty list the counter is left untouched. The hour, repair and traffic views
     * are hidden.
     */
    private void showServerIndex(final int index) {

        if (AppState.serverList.size() > 0) {
            indexText.setVisibility(View.VISIBLE);
            if (index >= 0) {
                indexText.setText((index + 1) + "/" + AppState.serverList.size());
            } else {
                indexText.setText("1/" + AppState.serverList.size());
            }
        }
        setupPager();
        serverPager.setOffscreenPageLimit(AppState.serverList.size() - 1);
        serverPager.setCurrentItem(index);

        addHourLayout.setVisibility(View.GONE);
        repairLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
    }

    /**
     * Set in loadServers and onServerListReceived; only their difference is reported.
     */
    private long serverLoadStart = 0;
    private long serverLoadEnd = 0;

    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        // One full turn per second, repeated until onServerListReceived hides the image.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(loadingImage, "rotation", 0, 360);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setDuration(1000);
        rotation.setRepeatCount(100000000);
        rotation.start();
    }

    @Override
    public void onDisconnected() {
        // Afterwards, the null checks skip service calls and other paths fall into their catch
        // blocks.
        service = null;
    }

    @Override
    protected void showMenu() {
        adController.loadConnectAd();
    }

    /**
     * The IP and getConnectedTime() are captured before disconnectVpn, which resets serverIndex to -1. The
     * report shown afterwards would otherwise have nothing to read.
     */
    public void reconnectCurrent(boolean showAd) {
        // Does nothing when no entry is connected. Message 19 carries getConnectedTime() in arg1
        // and fires 5 seconds later; time stays 0 if that call throws.
        if (AppState.serverIndex != -1 && AppState.serverIndex < AppState.serverList.size()) {
            String server = AppState.serverList.get(AppState.serverIndex).getHost();
            int time = 0;
            try {
                time = service.getConnectedTime();
            } catch (Exception ignored) {
            }

            Message message = new Message();
            message.what = 19;
            message.arg1 = time;
            handler.sendMessageDelayed(message, 5000);
            disconnectVpn(false);

            if (showAd) {
                dialogs.showReport(server, time, uploadBytes, downloadBytes);
            }
        }
    }

    private void checkVpnPermission() {
        try {

            // Acts only when idle and the service is neither connected nor connecting. It posts
            // message 39 only when permission is already granted, and never opens the system
            // dialog.
            if (AppState.connectState == 0 && !service.isConnected()) {
                if (!service.isConnecting()) {
                    Intent intent = VpnService.prepare(this);
                    if (intent == null) {

                        handler.sendEmptyMessageDelayed(39, 100);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void startVpnConnection() {
        // Both prepareVpn and onActivityResult call this, and the timestamp makes it run once per
        // attempt.
        if (vpnStartTime > 0) {
            return;
        }
        vpnStartTime = new Date().getTime();
        try {
            // Slot 0 with a session already up needs no new session. vpnStartTime is already
            // stamped, so pollConnectProgress moves on to checking status.
            if (AppState.connectIndex == 0 && service.isConnected()) {
                return;
            }

            SharedPreferences preferences = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
            // The first run saves the default AppState.disallowedApps; later runs load the saved
            // set, copied into a new HashSet.
            if (preferences.contains("disallowedApps")) {
                AppState.disallowedApps = new HashSet<String>(preferences.getStringSet("disallowedApps", new HashSet<String>()));
            } else {
                preferences.edit().putStringSet("disallowedApps", AppState.disallowedApps).commit();
            }
            Enumeration<String> disallowedKeys = Collections.enumeration(AppState.disallowedApps);
            int i = 0;
            String packageNames = "";
            // Joins the set with commas: {"a","b"} gives "a,b" in HashSet order, and an empty set
            // gives an empty string.
            while (disallowedKeys.hasMoreElements()) {
                if (i > 0) {
                    packageNames += ",";
                }
                packageNames += disallowedKeys.nextElement();
                i++;
            }
            // The entry at connectIndex is started on port 443, with password and method read from
            // preferences. Any failure posts message 1.
            service.startSession(AppState.serverList.get(AppState.connectIndex).getId(), AppState.serverList.get(AppState.connectIndex).getHost(), preferences.getString("password", "password"), preferences.getString("method", "aes-256-cfb"), 443, packageNames);
        } catch (Exception e) {
            handler.sendEmptyMessage(1);
        }
    }

    private void connectService() {
        // The binding reports back through onServiceConnected and onDisconnected.
        connection = new ShadowsocksConnection(true);
        connection.connect(DPMainActivity.this, DPMainActivity.this);
    }

    /**
     * The old serverIndex must reach showServerIndex before being cleared to -1. connectState is
     * set to 0 even if stopping the service throws.
     */
    private void disconnectVpn(boolean fromServer) {
        try {
            reconnecting = false;
            {
                AppState.connectState = 0;
                try {
                    if (service != null) {
                        service.stopSession();
                    }
                } catch (Exception ignored) {
                }
                showServerIndex(AppState.serverIndex);
                AppState.serverIndex = -1;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops the tunnel but leaves connectState, serverIndex and the UI as they are.
     */
    private void stopVpnQuietly() {
        try {
            reconnecting = false;
            if (service != null) {
                service.stopSession();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the adapter and click listener on every call. The page listener keeps currentPage
     * equal to the visible page and updates the 1-based counter.
     */
    private void setupPager() {
        // The click listener sends connect taps to connectToServer and disconnect taps to
        // onServerMenuClick.
        pagerAdapter = new RegionPagerAdapter(this);
        serverPager.setAdapter(pagerAdapter);
        serverPager.setPageTransformer(true, new RegionPageTransformer());
        serverPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppState.currentPage = position;
                indexText.setText(position + 1 + "/" + AppState.serverList.size());
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerAdapter.listener = new RegionPagerAdapter.RegionListener() {
            @Override
            public void onConnect(int index) {
                connectToServer(index);
            }

            @Override
            public void onDisconnect(int index) {
                onServerMenuClick(index);
            }
        };
    }

    @Override
    protected void startAds() {
        adController.start();
    }

    @Override
    protected void onConnectionError() {
        try {
            if (service != null && service.isConnected()) {
                stopVpnQuietly();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onLoginRequired() {
        adController.loadOpenAd();
    }

    @Override
    protected void onRewardEarned() {
        adController.reloadOpenAd();
    }

    @Override
    protected void autoConnect() {
        try {
            // Runs only while idle in state 0 and bound. autoConnect never changes connectState
            // itself.
            if (AppState.connectState != 0 || service == null) return;

            // connecting is set before startSession, so polls that follow skip this block while
            // the attempt runs.
            if (!connecting && !reconnecting && !service.isConnecting() && !service.isConnected() && isAppInForeground()) {
                connecting = true;
                try {
                    SharedPreferences preferences = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
                    // Fresh ping results overwrite best_id and best_ip. Otherwise the values saved
                    // by an earlier attempt are used.
                    boolean arrived = service.isPingDone();
                    if (arrived) {
                        preferences.edit().putInt("best_id", AppState.serverList.get(service.getBestServer()).getId()).commit();
                        preferences.edit().putString("best_ip", AppState.serverList.get(service.getBestServer()).getHost()).commit();
                    }
                    if (preferences.contains("disallowedApps")) {
                        AppState.disallowedApps = new HashSet<String>(preferences.getStringSet("disallowedApps", new HashSet<String>()));
                    } else {
                        preferences.edit().putStringSet("disallowedApps", AppState.disallowedApps).commit();
                    }
                    Enumeration<String> disallowedKeys = Collections.enumeration(AppState.disallowedApps);
                    int i = 0;
                    String packageNames = "";
                    while (disallowedKeys.hasMoreElements()) {
                        if (i > 0) {
                            packageNames += ",";
                        }
                        packageNames += disallowedKeys.nextElement();
                        i++;
                    }
                    // Same options as startVpnConnection, but the target comes from the saved best
                    // entry rather than AppState.serverList.
                    service.startSession(preferences.getInt("best_id", 0), preferences.getString("best_ip", ""), preferences.getString("password", "password"), preferences.getString("method", "aes-256-cfb"), 443, packageNames);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Once isConnected() holds, the attempt becomes reconnecting and polls every second. Until then
            // it polls every 100 ms.
            if (connecting && service != null && service.isConnected()) {
                connecting = false;
                reconnecting = true;
                if (splashPending) {
                    splashPending = false;

                    adController.ensureConnectAd();
                    handler.sendEmptyMessageDelayed(44, 2000);
                } else {
                    adController.checkRetryLimits();
                }
                handler.sendEmptyMessageDelayed(39, 1000);
            } else if (connecting) {
                handler.sendEmptyMessageDelayed(39, 100);
            } else if (reconnecting) {
                // One poll loop runs. In the background, a poll stops the tunnel unless
                // AppState.adShown grants it a single pass.
                if (isAppInForeground()) {
                    handler.sendEmptyMessageDelayed(39, 1000);
                } else {
                    if (AppState.adShown) {
                        AppState.adShown = false;
                    } else {
                        stopVpnQuietly();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Scans running processes for one with this package name and foreground importance. A null
     * list counts as background.
     */
    public boolean isAppInForeground() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> info = manager.getRunningAppProcesses();
        if (info == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningProcess : info) {
            if (runningProcess.processName.equals(packageName) && runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Dropping every pending message first keeps delayed polls from running on a finishing
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    protected void checkForeground() {
        // Called from the message 38 chain. In the background and not mid-connect, it disconnects
        // and does not re-post, which ends the chain.
        if (stopping) return;
        if (!isAppInForeground() && AppState.connectState != 1) {
            disconnectVpn(false);
            adController.dismissLevelDialog();
        } else {
            handler.sendEmptyMessageDelayed(38, 1000);
        }
    }

    /**
     * While connected, a Stopped state ends the session through disconnectVpn.
     */
    @Override
    public void onStateChanged(State p, String msg, String profileName) {
        if (AppState.connectState == 2 && p == State.Stopped) {
            disconnectVpn(false);

        }
    }

    @Override
    protected void showAddExperience() {
        adController.reloadConnectAd();
    }

    @Override
    protected void showLevelUp() {
        adController.loadDisconnectAd();
    }

    @Override
    protected void hideAddExperience() {
        adController.reloadDisconnectAd();
    }

    /**
     * A denial is sent as message 1 with "user_deny" as its object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                startVpnConnection();
                AppState.reportTraffic(DPMainActivity.this, "create_vpn_agree", 0, 0, "", 0, 0, 0);

            } else if (resultCode == RESULT_CANCELED) {
                Message message = new Message();
                message.what = 1;
                message.obj = "user_deny";
                handler.sendMessage(message);
                AppState.reportTraffic(DPMainActivity.this, "create_vpn_deny", 0, 0, "", 0, 0, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Moves the task back in place of finishing, so the activity and its session stay alive.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sh_main_layout_menu:
                startActivity(new Intent(getBaseContext(), DPMenuActivity.class));
                break;
            case R.id.sh_main_layout_repair:

                repairConnection();
                break;
            case R.id.sh_main_layout_add_hour1:
                adController.onAddHourClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On this branch none of the setup below runs, so the fields created later stay null.
        if (DialogController.isChinese(this)) {
            DialogController.showNotice(this);
            return;
        }


        // Order matters: initViews needs adController, and loadServers needs the views initViews
        // looks up.
        connectService();
        dialogs = new DialogController(DPMainActivity.this);
        adController = new AdController(DPMainActivity.this);

        initViews();

        loadServers(true);

        SharedPreferences pref2 = getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
        Intent prepareIntent = VpnService.prepare(DPMainActivity.this);
        // Without permission yet, the splash bar runs 500 ms and message 42 follows. Otherwise the
        // duration comes from loading_time, default 2500 ms, splashPending is set and message 43
        // fires after the same delay. The 266 dp target becomes 532 px on a density 2.0 screen.
        if (prepareIntent != null) {

            ValueAnimator va = ValueAnimator.ofInt(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 266, getResources().getDisplayMetrics()));
            va.setDuration(500);
            va.setInterpolator(new DecelerateInterpolator());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    progressView.getLayoutParams().width = (int) updatedAnimation.getAnimatedValue();
                    progressView.requestLayout();
                }
            });
            va.start();

            handler.sendEmptyMessageDelayed(42, 500);
        } else {

            ValueAnimator va = ValueAnimator.ofInt(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 266, getResources().getDisplayMetrics()));
            va.setDuration(pref2.getInt("loading_time", 2500));
            va.setInterpolator(new DecelerateInterpolator());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                    progressView.getLayoutParams().width = (int) updatedAnimation.getAnimatedValue();
                    progressView.requestLayout();
                }
            });
            va.start();
            splashPending = true;

            handler.sendEmptyMessageDelayed(43, pref2.getInt("loading_time", 2500));
        }

        Analytics.logEvent(DPMainActivity.this, "enter_splash");
        AppState.reportEvent(DPMainActivity.this, "enter_splash", "", 0);

        // Nothing is sent on first launch. Later launches send the tracker event when over
        // 86,400,000 ms, one day, have passed since the last start.
        if (pref2.contains("last_start")) {
            if (new Date().getTime() - pref2.getLong("last_start", 0) > 1000 * 60 * 60 * 24) {
                Tracker.sendEvent(new Tracker.Event(18));
            }
        }
        pref2.edit().putLong("last_start", new Date().getTime()).commit();
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages before releasing ads and unbinding, so no delayed message
        // reaches a released controller.
        handler.removeCallbacksAndMessages(null);
        if (adController != null) {
            adController.onDestroy();
        }
        if (connection != null) {
            connection.disconnect(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adController != null) {
            adController.pauseBanner();
        }
        super.onPause();
    }

    /**
     * If the state says connected but isConnected() is false, the screen resyncs by disconnecting. notified
     * and firstConnect are one-shot flags cleared as soon as they are handled.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (AppState.connectState == 2 && service != null) {
                if (!service.isConnected()) {
                    disconnectVpn(false);
                }
            }
        } catch (Exception ignored) {
        }
        if (adController != null) {
            adController.resumeBanner();
        }
        if (AppState.notified) {
            AppState.notified = false;
            dialogs.showAppChangedLoading();
            handler.sendEmptyMessageDelayed(41, 1000);
        }
        if (AppState.firstConnect) {
            AppState.firstConnect = false;
            if (adController != null && adController.checkOpenAdReady()) {
                dialogs.showOpenLoading();

                handler.sendEmptyMessageDelayed(25, 600);
            }
        }
        // On return from the background, adShown is reset, an automatic connect may start through
        // checkVpnPermission, and a ready open ad is offered after 600 ms.
        if (!inForeground) {
            AppState.adShown = false;

            checkVpnPermission();

            inForeground = true;
            if (adController != null && adController.checkOpenAdReady()) {
                dialogs.showOpenLoading();

                handler.sendEmptyMessageDelayed(25, 600);
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (connection != null) {
            adStarted = true;
            connection.setTrafficUpdateInterval(500);
        }
    }

    @Override
    protected void onStop() {
        if (connection != null) {
            // Traffic updates run only between onStart and onStop. inForeground is cleared only
            // when the whole process left the foreground.
            connection.setTrafficUpdateInterval(0);
        }
        super.onStop();
        if (!isAppInForeground()) {
            inForeground = false;
        }
    }

    @Override
    protected void onServerListClosed() {
        adController.reloadHourAd();
    }

    public void showDisconnectAd() {
        adController.showDisconnectAd();
    }

    @Override
    protected void showServerList() {
        adController.unlockHour();
    }

    public void setAutoStopHours(int h) {
        try {
            // Hours become seconds, so 2 adds 7200. The dialog is shown even when the service call
            // fails.
            service.addRemainingTime(h * 60 * 60);
        } catch (Exception ignored) {
        }

        adController.showAddHourDialog();
    }

    @Override
    protected void onServerListFailed() {
        super.onServerListFailed();
        Toast.makeText(DPMainActivity.this, "Load failed", Toast.LENGTH_SHORT).show();
        // Each failure retries straight away without restarting the spinner.
        loadServers(false);
    }

    @Override
    protected void onUserCreateFailed() {
        super.onUserCreateFailed();
        // A failed user creation takes the same retry path as a failed list load.
        onServerListFailed();
    }

    @Override
    protected void showNotice() {
        adController.loadBanner();
    }

    /**
     * Adds the step set in pollConnectProgress. At 1000 it draws the final value and posts message 2 after
     * 200 ms. Otherwise it repeats after 100 ms.
     */
    @Override
    protected void finishConnectProgress() {
        AppState.loadingProgress += progressStep;
        if (AppState.loadingProgress >= 1000) {
            AppState.loadingProgress = 1000;

            DialogController.showLoadingPercent(AppState.currentPage);
            handler.sendEmptyMessageDelayed(2, 200);
        } else {

            handler.sendEmptyMessageDelayed(40, 100);
        }

        DialogController.showLoadingPercent(AppState.currentPage);
    }

    @Override
    protected void onReconnectDelay() {
        // Hides the splash and progress views.
        hideSplash();
    }
}
