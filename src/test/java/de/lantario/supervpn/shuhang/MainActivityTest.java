/*
 * Drives the whole app end to end on the host: each test launches DPMainActivity through AppHost,
 * taps views as a user would, and then checks the backend's recorded requests, the service binder
 * and AppState. Helpers filter the backend records down to this app's user id, count the activity
 * handler's messages waiting in the main queue, and find views in the dialog added last. tearDown
 * turns off the failure switches, stops the session, and waits until no user or server-list thread
 * is alive and the main looper is idle, so no late result lands in the next test.
 */
package de.lantario.supervpn.shuhang;

import static de.lantario.supervpn.shuhang.AppHost.await;
import static de.lantario.supervpn.shuhang.AppHost.binder;
import static de.lantario.supervpn.shuhang.AppHost.click;
import static de.lantario.supervpn.shuhang.AppHost.connect;
import static de.lantario.supervpn.shuhang.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.shadowsocks.bg.State;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.lantario.supervpn.R;
import de.lantario.supervpn.host.HostVpnBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the same preferences file AppState uses, so tests can seed the level, experience and
     * flags before launch and read back what the app stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppState.PREFS_NAME, Context.MODE_PRIVATE);
    private ActivityController<DPMainActivity> controller;
    private DPMainActivity activity;

    private DPMainActivity launch() throws Exception {
        // AppHost.launch resets AppState's statics and binds the real service before the activity
        // is set up; the controller is kept for the lifecycle steps that some tests take later.
        controller = AppHost.launch();
        return activity = controller.get();
    }

    private DPMainActivity launchWithServers() throws Exception {
        launch();
        // Cards alone are not enough, because the connect and best-server checks need the
        // service's pings to have finished.
        AppHost.awaitServers();
        return activity;
    }

    private List<Map<String, String>> records(String endpoint) {
        List<Map<String, String>> mine = new ArrayList<>();
        // Keeps only the records whose user_id equals the id this app stored, so requests from
        // other users are not counted.
        for (Map<String, String> record : Backend.records(endpoint)) {
            if (record.get("user_id").equals(AppState.getUserId(activity))) {
                mine.add(record);
            }
        }
        return mine;
    }

    private boolean recorded(String event, String note) {
        for (Map<String, String> record : records("connect-record")) {
            // A null note matches any note, so callers can check for an event alone.
            if (event.equals(record.get("connect_event")) && (note == null || note.equals(record.get("note")))) {
                return true;
            }
        }
        return false;
    }

    // How many of the app's messages of that kind wait in the main queue
    private int queued(int what) {
        int n = 0;
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            // Walks the queue's private linked list of pending messages while holding the queue's
            // monitor, so the chain is read as one snapshot.
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                // Only messages for the activity's own handler count, so other handlers' messages
                // with the same what are ignored.
                if (m.getTarget() == activity.handler && m.what == what) {
                    n++;
                }
            }
        }
        return n;
    }

    // The view of that id in the dialog shown last
    private <V extends View> V top(int id) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Dialogs here are children of the decor view, and the last child is the one added most
        // recently; searching only that child keeps the same id in an older dialog from matching.
        return decor.getChildAt(decor.getChildCount() - 1).findViewById(id);
    }

    @After
    public void tearDown() throws Exception {
        // These switches are static and outlive a test, so each is turned off before the next test
        // launches.
        Backend.failServerList = false;
        AdRequest.failLoads = false;
        if (binder != null) {
            // Stops any tunnel that the test left running in the shared service.
            binder.stopSession();
        }
        // a user or server list still on its way would land on the next test's cards
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).matches(".*(CreateUserTask|ServerListFetcher).*"))
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void startShowsSplashThenTheServerCards() throws Exception {
        launch();
        // Right after setup, the splash covers the screen and the add-hour and repair buttons stay
        // hidden until a connect.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_splash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sh_main_layout_add_hour1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sh_main_layout_repair).getVisibility());
        ViewPager pager = activity.findViewById(R.id.sh_main_viewpager);
        // Five cards are expected with the random region first, so the index reads 1/5 and a new
        // user at level 1 shows Lv.1.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals("1/5", text(activity, R.id.sh_main_text_index));
        assertEquals("Random Region", text(activity, R.id.sh_item_not_connect_text_name));
        assertEquals("Lv.1", text(activity, R.id.sh_main_layout_text_vip));
        await(() -> activity.findViewById(R.id.sh_main_splash).getVisibility() == View.GONE);
        // the user that create-user made is stored and known to server-list
        assertFalse(AppState.getUserId(activity).isEmpty());
        // The stored credentials are checked by shape only: a 32-character password and the
        // aes-256-gcm method.
        assertEquals(32, prefs.getString("password", "").length());
        assertEquals("aes-256-gcm", prefs.getString("method", ""));
    }

    @Test
    public void failedServerListShowsLoadFailedAndRetries() throws Exception {
        Backend.failServerList = true;
        launch();
        // The toast shows that the failure was reported; turning the switch back off then lets a
        // later retry fill the five servers without a new launch.
        await(() -> "Load failed".equals(ShadowToast.getTextOfLatestToast()));
        Backend.failServerList = false;
        await(() -> AppState.serverList.size() == 5);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLocaleShowsOnlyTheNotice() throws Exception {
        launch();
        // Under a zh locale the main pager is never inflated, and the notice's button finishes the
        // activity.
        assertNull(activity.findViewById(R.id.sh_main_viewpager));
        click(activity, R.id.sh_notice_button);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void randomRegionConnectsToTheBestServer() throws Exception {
        // the VPN permission is held and a former session stored the best server
        ShadowVpnService.setPrepareResult(null);
        prefs.edit().putInt("best_id", 2).putString("best_ip", "127.0.0.3").commit();
        launchWithServers();
        assertEquals("127.0.0.3", AppState.serverList.get(binder.getBestServer()).getHost());
        await(() -> binder.isConnected());
        // The tunnel is up in the service while the UI state stays 0, so the automatic start does
        // not count as a user connect.
        assertEquals(0, AppState.connectState);
        // the auto-started tunnel is watched by one poll loop
        AppHost.idleSeconds(2);
        // Two seconds give any second poll loop time to post; exactly one pending message of kind
        // 39 means a single loop.
        assertEquals(1, queued(39));
        // Tapping the random card then connects in the UI to that same best server, whose card
        // shows Germany.
        connect(activity, 0);
        assertEquals("Germany", text(activity, R.id.sh_item_connected_text_name));
        assertEquals("127.0.0.3", AppState.serverList.get(binder.getCurrentServer()).getHost());
        // This user's ping and debug_info requests each reached the backend five times.
        assertEquals(5, records("ping").size());
        assertEquals(5, records("debug_info").size());
    }

    @Test
    public void connectShowsTheConnectedCard() throws Exception {
        launchWithServers();
        ViewPager pager = activity.findViewById(R.id.sh_main_viewpager);
        pager.setCurrentItem(2);
        ((RegionPagerAdapter) pager.getAdapter()).clickConnectAt(2);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // State 1 holds while the consent request waits.
        assertEquals(1, AppState.connectState);
        // a second tap while connecting starts nothing more
        ((RegionPagerAdapter) pager.getAdapter()).clickConnectAt(2);
        AppHost.consent(activity, true);
        await(() -> AppState.connectState == 2);
        // No second consent request was queued, which shows the repeated tap started nothing.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertTrue(binder.isConnected());
        assertEquals("3/5", text(activity, R.id.sh_main_text_index));
        // The timer shows about four hours left, as 03h5x or 04h0x, because a first connect gets
        // the full four-hour limit.
        assertTrue(text(activity, R.id.sh_item_connected_text_time).matches("0[34]h[05]\\dm\\d\\ds"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_layout_add_hour1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_layout_repair).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_layout_flow_up).getVisibility());
        // While connected, the service runs in the foreground with a notification.
        assertNotNull(shadowOf(AppHost.service).getLastForegroundNotification());
        // Replaying a Connected state change from the service leaves the UI state at 2.
        activity.onStateChanged(State.Connected, "127.0.0.4", null);
        assertEquals(2, AppState.connectState);
        // the first connects are free of the connect ad
        await(() -> recorded("ad_connect", "free_count"));
    }

    @Test
    public void refusedConsentFailsTheConnect() throws Exception {
        launchWithServers();
        ((RegionPagerAdapter) ((ViewPager) activity.findViewById(R.id.sh_main_viewpager)).getAdapter()).clickConnectAt(1);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        AppHost.consent(activity, false);
        // A refused consent ends with the failure toast, state 0, and a tunnel that is neither up
        // nor starting.
        await(() -> "Connect failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppState.connectState);
        assertFalse(binder.isConnected() || binder.isConnecting());
    }

    @Test
    public void phoneGateAsksForANumberBeforeConnecting() throws Exception {
        launchWithServers();
        // need_phone is set after launch, so it applies at the next tap, and that tap opens the
        // phone input instead of connecting.
        prefs.edit().putInt("need_phone", 1).commit();
        RegionPagerAdapter adapter = (RegionPagerAdapter) ((ViewPager) activity.findViewById(R.id.sh_main_viewpager)).getAdapter();
        adapter.clickConnectAt(1);
        assertEquals(0, AppState.connectState);
        EditText phone = activity.findViewById(R.id.sh_input_phone_edittext);
        click(activity, R.id.sh_input_phone_button);
        // An empty field is caught in the app with a toast, before any request is sent.
        assertEquals("Please input phone", ShadowToast.getTextOfLatestToast());
        phone.setText("  ");
        click(activity, R.id.sh_input_phone_button);
        // Blank spaces pass that check, but the send then fails with Network Error.
        await(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("5551234");
        click(activity, R.id.sh_input_phone_button);
        await(() -> prefs.getBoolean("has_send_phone", false));
        // The number is in this user's second phone request, which went over https.
        assertEquals("5551234", records("get_phone_number").get(1).get("phone"));
        assertEquals("https", records("get_phone_number").get(1).get("scheme"));
        // Once the number is sent, the input is gone and the same tap now reaches the VPN consent.
        assertNull(activity.findViewById(R.id.sh_input_phone_edittext));
        adapter.clickConnectAt(1);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void disconnectAsksThenReports() throws Exception {
        // Starting at 20 experience, the disconnect flow must add 20, which is checked as 40
        // below.
        prefs.edit().putInt("experience", 20).putInt("level", 2).commit();
        launchWithServers();
        connect(activity, 1);
        click(activity, R.id.sh_item_connected_button_stop);
        click(activity, R.id.sh_disconnect_pop_cancel);
        assertTrue(binder.isConnected());
        assertEquals(2, AppState.connectState);
        click(activity, R.id.sh_item_connected_button_stop);
        click(activity, R.id.sh_disconnect_pop_confirm);
        assertFalse(binder.isConnected());
        assertEquals(0, AppState.connectState);
        assertEquals("Beat 20% Users", text(activity, R.id.sh_report_text_top));
        assertEquals("127.0.0.2", text(activity, R.id.sh_report_text_ip));
        click(activity, R.id.sh_report_button);
        // the disconnect ad, then the experience dialog
        await(() -> AppState.getExperience(activity) == 40);
        // The experience dialog is the newest one, so top finds its button.
        assertNotNull(top(R.id.sh_add_experience_button));
    }

    @Test
    public void reportBeatsUsersByDuration() throws Exception {
        launch();
        // showReport takes the host, seconds, and upload and download in KB: 125 s shows as
        // 0h2m5s, 2048 KB as 2.00MB and 512 as 512KB, and a session that short beats 30% of users.
        activity.dialogs.showReport("127.0.0.9", 125, 2048, 512);
        assertEquals("Beat 30% Users", text(activity, R.id.sh_report_text_top));
        assertEquals("0h2m5s", text(activity, R.id.sh_report_text_time));
        assertEquals("2.00MB", text(activity, R.id.sh_report_text_flow_up));
        assertEquals("512KB", text(activity, R.id.sh_report_text_flow_down));
        activity.dialogs.showReport("127.0.0.9", 700, 0, 0);
        // At 700 s the share is random between 70 and 99%, so only that range is matched, in the
        // newest report dialog.
        assertTrue(((android.widget.TextView) top(R.id.sh_report_text_top)).getText().toString().matches("Beat (7|8|9)\\d% Users"));
    }

    @Test
    public void levelUpUnlocksAVipCard() throws Exception {
        // 10 experience is short of level 2's threshold of 20, so the gain from this connect
        // pushes the user over it.
        prefs.edit().putInt("experience", 10).commit();
        launchWithServers();
        connect(activity, 2);
        await(() -> activity.findViewById(R.id.sh_level_up_button) != null);
        assertEquals("Lv.2", text(activity, R.id.sh_main_layout_text_vip));
        click(activity, R.id.sh_level_up_button);
        // Level 2 grants one VIP copy, so five cards become six, with the copy right after the
        // random entry.
        assertEquals(6, AppState.serverList.size());
        assertTrue(AppState.serverList.get(1).isVip());
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.sh_main_viewpager)).getAdapter().getCount());
    }

    @Test
    public void sessionEndsAtTheTimeLimit() throws Exception {
        launchWithServers();
        connect(activity, 1);
        assertTrue(binder.getRemainingTime() > 4 * 3600 - 10);
        // With two seconds left, the countdown reaches zero quickly; the session then ends and the
        // add-hour button hides.
        binder.setRemainingTime(2);
        await(() -> AppState.connectState == 0);
        assertFalse(binder.isConnected());
        assertEquals(View.GONE, activity.findViewById(R.id.sh_main_layout_add_hour1).getVisibility());
    }

    @Test
    public void addHourPlaysTheAdAndCountsDown() throws Exception {
        launchWithServers();
        connect(activity, 1);
        // Waits until the hour ad is loaded, so that the tap plays it.
        await(() -> activity.adController.hourAd != null);
        int before = binder.getRemainingTime();
        click(activity, R.id.sh_main_layout_add_hour1);
        await(() -> activity.findViewById(R.id.sh_add_hour_text) != null);
        // The check uses more than 7000 s instead of the 7200 s in two hours, to allow for seconds
        // that tick away while the ad plays.
        assertTrue(binder.getRemainingTime() > before + 7000);
        assertTrue(text(activity, R.id.sh_main_add_hour1_text).startsWith("Please wait...("));
        // After ten seconds of cooldown, counted down in the button's text, the label returns to
        // its idle text.
        AppHost.idleSeconds(10);
        assertEquals("Click to add 2 hour", text(activity, R.id.sh_main_add_hour1_text));
    }

    @Test
    public void addHourIsGrantedAfterRepeatedAdLoadFailures() throws Exception {
        AdRequest.failLoads = true;
        launchWithServers();
        connect(activity, 1);
        AppHost.idleSeconds(15);
        // Fifteen seconds of failed loads leave four retries on record.
        assertEquals(4, activity.adController.hourRetries);
        int before = binder.getRemainingTime();
        click(activity, R.id.sh_main_layout_add_hour1);
        // With no ad available, the hours are granted anyway without an ad, and the button shows
        // Preparing….
        assertTrue(binder.getRemainingTime() > before + 7000);
        assertNotNull(activity.findViewById(R.id.sh_add_hour_text));
        assertEquals("Preparing\u2026", text(activity, R.id.sh_main_add_hour1_text));
    }

    @Test
    public void repairRebuildsTheSessionOnTheServiceEntry() throws Exception {
        launchWithServers();
        connect(activity, 3);
        // The service's current server after connecting; repair must come back on this same entry.
        int entry = binder.getCurrentServer();
        click(activity, R.id.sh_main_layout_repair);
        // Repair must end connected again, with the UI's index equal to the entry the service
        // used.
        await(() -> AppState.connectState == 2 && AppState.serverIndex == entry && binder.isConnected());
        assertEquals(entry, binder.getCurrentServer());
    }

    @Test
    public void menuOpensTheAgreementPages() throws Exception {
        launch();
        click(activity, R.id.sh_main_layout_menu);
        DPMenuActivity menu = Robolectric.buildActivity(DPMenuActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Each row pairs a button's page title with the URL its WebView must load, in the same
        // order as the buttons.
        String[][] pages = {{"User Agreement", "https://policy.example/terms.html"}, {"Privacy agreement", "https://policy.example/privacy.html"}};
        int[] buttons = {R.id.sh_menu_user, R.id.sh_menu_privacy};
        for (int i = 0; i < 2; i++) {
            click(menu, buttons[i]);
            // The host does not launch started activities, so each one is built from the intent
            // the previous screen started.
            DPWebActivity web = Robolectric.buildActivity(DPWebActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
            assertEquals(pages[i][0], text(web, R.id.sh_webview_title));
            assertEquals(pages[i][1], shadowOf((android.webkit.WebView) web.findViewById(R.id.sh_webview_webview)).getLastLoadedUrl());
            click(web, R.id.sh_menu_layout_back);
            assertTrue(web.isFinishing());
        }
        click(menu, R.id.sh_menu_layout_back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void bypassedAppsAreLeftOutOfTheTunnel() throws Exception {
        // Installs two packages so that the app list has rows for them besides the app itself.
        for (String name : new String[] {"com.example.a", "com.example.b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // a was left out before; both are tapped, so b is ticked and a unticked
        prefs.edit().putStringSet("disallowedApps", Set.of("com.example.a")).commit();
        launchWithServers();
        click(activity, R.id.sh_main_layout_menu);
        DPMenuActivity menu = Robolectric.buildActivity(DPMenuActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        click(menu, R.id.sh_menu_app);
        DPAppListActivity list = Robolectric.buildActivity(DPAppListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.sh_app_list_list);
        await(() -> rows.getAdapter() != null && rows.getChildCount() >= 3);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (text(row, R.id.sh_app_list_cell_name).startsWith("com.example.")) {
                row.findViewById(R.id.sh_app_list_cell_image_check).performClick();
            }
        }
        click(list, R.id.sh_app_list_back);
        // Each tap flips a check: a was unticked and b ticked, so only b stays left out.
        assertEquals(Set.of("com.example.b"), prefs.getStringSet("disallowedApps", null));
        // Pausing and resuming makes the main screen notice the changed list and show a loading
        // dialog.
        controller.pause().resume();
        View spinner = activity.findViewById(R.id.sh_app_changed_loading_image);
        await(() -> activity.findViewById(R.id.sh_app_changed_loading_image) == null);
        // the dismissed loading's spinner has stopped
        float angle = spinner.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(angle, spinner.getRotation(), 0);
        // Clearing first means only the packages that this connect's Builder checks are recorded.
        HostVpnBuilder.checkedPackages.clear();
        connect(activity, 1);
        // Only b reaches the Builder's package check, so the tunnel leaves out exactly b.
        assertEquals(Set.of("com.example.b"), Set.copyOf(HostVpnBuilder.checkedPackages));
    }

    @Test
    public void sessionEndsInTheBackgroundAndTheOpenAdGreetsTheReturn() throws Exception {
        launchWithServers();
        connect(activity, 1);
        activity.onBackPressed();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = activity.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // A process record with cached importance makes the app look as if it has left the
        // foreground, and that ends the session.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        controller.pause().stop();
        await(() -> AppState.connectState == 0 && !binder.isConnected());
        // back in the foreground, the open ad shows
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The importance is set back to foreground before restart, so the return counts as coming
        // back to the app.
        controller.restart().resume();
        await(() -> recorded("ad_open", "show"));
    }

    @Test
    public void rebindRestoresTheRunningSession() throws Exception {
        launchWithServers();
        connect(activity, 3);
        // Destroying the activity unbinds it, and no service connection is left.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // the process is gone; the service runs on
        AppState.connectState = 0;
        AppState.serverList = new ArrayList<>();
        // A fresh activity, built directly with AppState cleared, must recover the still-running
        // tunnel from the service.
        activity = Robolectric.buildActivity(DPMainActivity.class).setup().get();
        await(() -> AppState.connectState == 2 && activity.findViewById(R.id.sh_item_connected_text_time) != null);
        // Page 3 from the earlier connect shows again as 4/5.
        assertEquals("4/5", text(activity, R.id.sh_main_text_index));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sh_main_layout_repair).getVisibility());
    }

    @Test
    public void connectAdShowsOnceTheFreeConnectsAreUsed() throws Exception {
        // first_connect at 2 marks the free connects as used up, so this connect shows the ad.
        prefs.edit().putInt("first_connect", 2).commit();
        launchWithServers();
        connect(activity, 1);
        await(() -> recorded("ad_connect", "show") && recorded("ad_connect_end", null));
        // The ad view ends up as the last child of the main layout.
        assertTrue(((ViewGroup) activity.mainLayout).getChildAt(((ViewGroup) activity.mainLayout).getChildCount() - 1) instanceof AdView);
    }
}
