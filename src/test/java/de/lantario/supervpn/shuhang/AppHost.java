package de.lantario.supervpn.shuhang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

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

    static ActivityController<DPMainActivity> launch() throws Exception {
        Backend.start();
        // the app's statics outlive one test in this JVM
        AppState.selectedCount = AppState.serverIndex = AppState.vipCount = AppState.freeTime = AppState.loadingProgress = 0;
        AppState.serverList = new ArrayList<>();
        AppState.seenKeys = new HashSet<>();
        AppState.notified = AppState.adShown = AppState.firstConnect = false;
        AppState.timerView = AppState.loadingView = null;
        // frames follow the clock, so the app's endless spinners don't stall the looper
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SHVpnService.class).setAction("com.github.shadowsocks.SERVICE");
        service = Robolectric.buildService(SHVpnService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, SHVpnService.class), service.onBind(intent));
        return Robolectric.buildActivity(DPMainActivity.class).setup();
    }

    // The user's answer to the system's VPN consent that the app asked for
    static void consent(Activity activity, boolean yes) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (yes) {
            ShadowVpnService.setPrepareResult(null);
        }
        shadowOf(activity).receiveResult(request, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
    }

    // Lets the app run, its clock in step with real time, until the condition holds
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
