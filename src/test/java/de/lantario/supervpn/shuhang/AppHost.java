package de.lantario.supervpn.shuhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.shadowsocks.aidl.IShadowsocksService;

import de.lantario.supervpn.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVpnService;

import backend.Backend;

/**
 * The host's part, for the start and the tests: the backend stand-in runs, the app's bindService
 * gets the real SHVpnService, and the system's VPN consent answers as the user does.
 */
final class AppHost {
    static SHVpnService service;
    static IShadowsocksService binder;

    static ActivityController<DPMainActivity> launch() throws Exception {
        Backend.start();
        // the app's statics outlive one test in this JVM
        AppState.connectState = AppState.serverIndex = AppState.currentPage = AppState.connectIndex = AppState.loadingProgress = 0;
        AppState.serverList = new ArrayList<>();
        AppState.disallowedApps = new HashSet<>();
        AppState.notified = AppState.adShown = AppState.firstConnect = false;
        AppState.timerView = AppState.loadingView = null;
        // frames follow the clock, so the app's endless spinners don't stall the looper
        ShadowChoreographer.setPaused(true);
        bindService();
        return Robolectric.buildActivity(DPMainActivity.class).setup();
    }

    // Makes the real service, whose binder the app's bindService then gets
    static void bindService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SHVpnService.class).setAction("com.github.shadowsocks.SERVICE");
        service = Robolectric.buildService(SHVpnService.class, intent).create().get();
        IBinder b = service.onBind(intent);
        binder = (IShadowsocksService) b;
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, SHVpnService.class), b);
    }

    // Taps the connect button of that card, answers the VPN consent when asked, and waits until connected
    static void connect(DPMainActivity activity, int page) throws Exception {
        ViewPager pager = activity.findViewById(R.id.sh_main_viewpager);
        pager.setCurrentItem(page);
        ((RegionPagerAdapter) pager.getAdapter()).clickConnectAt(page);
        if (VpnService.prepare(activity) != null) {
            await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            consent(activity, true);
        }
        await(() -> AppState.connectState == 2);
    }

    // Waits for the cards, then for the service's pings
    static void awaitServers() throws Exception {
        await(() -> AppState.serverList.size() > 0 && binder.isPingDone());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The user's answer to the system's VPN consent that the app asked for
    static void consent(Activity activity, boolean yes) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (yes) {
            ShadowVpnService.setPrepareResult(null);
        }
        shadowOf(activity).receiveResult(request, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    // Moves the app's clock second by second; what a second posts runs in the next
    static void idleSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    // Lets the app run, its clock in step with real time, until the condition holds
    static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
