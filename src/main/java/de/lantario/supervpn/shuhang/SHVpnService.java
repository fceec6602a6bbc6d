/*
 * Runs the VPN session. Binder calls set the server list, start and stop a session and read its
 * figures. start builds the tun interface and hands it to the Tunnel engine, whose result is
 * posted back to the main thread to mark the session Connected and begin a one-second tick. The
 * tick keeps the time and traffic counters that each callback's bandwidth sender reads, and it
 * stops the session when the remaining time runs out. A worker thread pings the server list and
 * publishes totals that getBestServer ranks.
 */
package de.lantario.supervpn.shuhang;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Pair;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.State;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tunnel.Tunnel;

/**
 * The VPN service behind ShadowsocksConnection. Its state lives on the main thread: binder calls
 * come from there, and the engine and the pings report back to it.
 */
public class SHVpnService extends VpnService {
    private static final String TAG = "SHVpnService";

    /**
     * Posts from the ping thread and from the engine callback land here, so session fields change
     * on one thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IShadowsocksServiceCallback> callbacks = new ArrayList<>();
    /**
     * One repeating sender per callback; the map lets stopListeningForBandwidth find it and cancel
     * it.
     */
    private final Map<IShadowsocksServiceCallback, Runnable> trafficSenders = new HashMap<>();

    /**
     * Holds the exact String passed to setServerList; ping compares by reference to drop stale
     * rounds.
     */
    private String servers = "";
    /**
     * Ping total per server id, replaced as a whole when a round finishes.
     */
    private Map<Integer, Integer> pingTotals = new HashMap<>();
    private boolean pinged;

    private State state = State.Idle;
    private Tunnel tunnel;
    private ParcelFileDescriptor tun;
    private Network underlying;
    /**
     * Stays -1 until the first start; stop leaves it set, so getCurrentServer keeps pointing at
     * the last server.
     */
    private int serverId = -1;
    private String serverIp;
    /**
     * remaining counts down once per tick, and 0 means no limit; upSeconds counts up from the
     * moment the session is Connected.
     */
    private int remaining, upSeconds;
    /**
     * Each rate is the byte difference over the last tick; each total is a running sum of the
     * engine's counters.
     */
    private long upRate, downRate, upTotal, downTotal;

    // One second of a running session: the time figures, the rates, and the stop at 0
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            upSeconds++;
            // The engine counters are cumulative: if sent() reads 5000 and upTotal is 3000, upRate
            // becomes 2000 and upTotal becomes 5000.
            upRate = tunnel.sent() - upTotal;
            downRate = tunnel.received() - downTotal;
            upTotal += upRate;
            downTotal += downRate;
            // Only a positive remaining counts down; from 1 it reaches 0 and stops the session
            // instead of rescheduling, while 0 or less ticks on without limit.
            if (remaining > 0 && --remaining == 0) {
                stop(null);
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    private final IShadowsocksService.Stub binder = new IShadowsocksService.Stub() {
        @Override
        public void setServerList(String json) {
            ping(json);
        }

        @Override
        public String getServerList() {
            return servers;
        }

        @Override
        public boolean isPingDone() {
            return pinged;
        }

        @Override
        public int getBestServer() {
            // Index 0 is skipped, so it is returned only when no later entry has a total, and ties
            // keep the earlier index: totals 80, 40, 40 at indices 1 to 3 give 2.
            int best = 0, least = Integer.MAX_VALUE;
            for (int i = 1; i < AppState.serverList.size(); i++) {
                Integer total = pingTotals.get(AppState.serverList.get(i).getId());
                if (total != null && total < least) {
                    least = total;
                    best = i;
                }
            }
            return best;
        }

        // The first entry past the Random slot with the latest startSession's id
        @Override
        public int getCurrentServer() {
            if (serverId == -1) return getBestServer();
            for (int i = 1; i < AppState.serverList.size(); i++) {
                if (AppState.serverList.get(i).getId() == serverId) return i;
            }
            // 0 means the id no longer appears past the first slot.
            return 0;
        }

        @Override
        public void startSession(int id, String ip, String password, String method, int port, String packageNames) {
            start(id, ip, port, packageNames);
        }

        @Override
        public boolean isConnecting() {
            return state == State.Connecting;
        }

        @Override
        public boolean isConnected() {
            return state == State.Connected;
        }

        @Override
        public void stopSession() {
            stop(null);
        }

        @Override
        public void setRemainingTime(int seconds) {
            remaining = seconds;
        }

        @Override
        public void addRemainingTime(int seconds) {
            remaining += seconds;
        }

        @Override
        public int getRemainingTime() {
            return remaining;
        }

        @Override
        public int getConnectedTime() {
            return upSeconds;
        }

        @Override
        public void registerCallback(IShadowsocksServiceCallback callback) {
            // Duplicates are allowed, so a callback registered twice is notified twice.
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(IShadowsocksServiceCallback callback) {
            // Cancels the bandwidth sender first so its repeating post does not outlive the
            // registration; remove drops one occurrence.
            stopListeningForBandwidth(callback);
            callbacks.remove(callback);
        }

        @Override
        public void startListeningForBandwidth(IShadowsocksServiceCallback callback, long ms) {
            // Cancelling any existing sender first keeps at most one repeating post per callback.
            stopListeningForBandwidth(callback);
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    // Sends the figures as they stand, then reposts itself; after stop the rates
                    // read 0 while the totals remain until the next start.
                    callback.trafficUpdated(serverId, new TrafficStats(upRate, downRate, upTotal, downTotal));
                    main.postDelayed(this, ms);
                }
            };
            trafficSenders.put(callback, send);
            main.postDelayed(send, ms);
        }

        @Override
        public void stopListeningForBandwidth(IShadowsocksServiceCallback callback) {
            main.removeCallbacks(trafficSenders.remove(callback));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Only this action gets the service binder; any other intent, including the system's VPN
        // bind, goes to the superclass.
        return "com.github.shadowsocks.SERVICE".equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    @Override
    public void onRevoke() {
        // Permission was revoked, so the session is ended through the same stop path.
        stop(null);
    }

    @Override
    public void onDestroy() {
        stop(null);
        super.onDestroy();
    }

    // Pings each server of the list on a worker thread; a later list replaces this round
    private void ping(String json) {
        // Stored before the thread starts, so getServerList returns the new list at once and
        // isPingDone reads false until this round publishes.
        servers = json;
        pinged = false;
        // Servers are pinged one after another on a new thread, each with a blocking call.
        new Thread(() -> {
            Map<Integer, Integer> totals = new HashMap<>();
            try {
                // Expects an object whose data array holds entries with id and ip; a parse error
                // is logged, and the totals gathered so far are still published.
                JSONArray list = new JSONObject(json).getJSONArray("data");
                for (int i = 0; i < list.length(); i++) {
                    int id = list.getJSONObject(i).getInt("id");
                    Pair<Integer, String> result = new UdpPingTester(this).ping(list.getJSONObject(i).getString("ip"));
                    totals.put(id, result.first);
                    AppState.sendPing(result.first, id, this);
                    AppState.sendDebugInfo(result.second, this);
                }
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
            main.post(() -> {
                // This is a reference comparison: a later setServerList stores a different String,
                // so an older round that finishes late is dropped and cannot mark the pings done.
                if (servers != json) return;
                pingTotals = totals;
                pinged = true;
            });
        }).start();
    }

    // password and method would key the engine's cipher; the stand-in engine has none
    private void start(int id, String ip, int port, String packageNames) {
        // On a restart a tunnel is still up, so underlying keeps the network captured before the
        // first session; getActiveNetwork needs API 23.
        if (tunnel == null && Build.VERSION.SDK_INT >= 23) {
            // no tunnel of ours is up, so the default network is the real one
            underlying = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetwork();
        }
        // stop reports with the previous id and ip, and only then are they replaced; it does
        // nothing when no tunnel exists.
        stop(null);
        serverId = id;
        serverIp = ip;
        upSeconds = 0;
        upTotal = downTotal = 0;
        Builder builder = new Builder().setSession(ip).setBlocking(true).addAddress("172.19.0.1", 30).addRoute("0.0.0.0", 0);
        for (String name : packageNames.split(",")) {
            // Empty names, as from an empty string or a trailing comma, are skipped; a package
            // that is not installed is logged and not excluded.
            if (name.isEmpty()) continue;
            try {
                builder.addDisallowedApplication(name);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "not installed: " + name);
            }
        }
        Tunnel t = new Tunnel();
        // tunnel is set before the engine starts so stop can reach it; the local t lets the
        // callback tell when a newer session has replaced it.
        tunnel = t;
        setState(State.Connecting, null);
        startForeground(1, AppState.buildNotification(this));
        // establish returns null when the app is not prepared as a VPN, and the engine then gets a
        // null descriptor.
        tun = builder.establish();
        t.start(ip, port, new ProtectHandler(this), tun == null ? null : tun.getFileDescriptor(), error -> main.post(() -> {
            // A result for a tunnel that is no longer current, because stop or a new start ran in
            // between, is ignored.
            if (tunnel != t) return;
            // A non-null error ends the session with that message; null means connected, and the
            // first tick follows one second later.
            if (error != null) {
                stop(error);
            } else {
                setState(State.Connected, null);
                main.postDelayed(tick, 1000);
            }
        }));
    }

    // Ends a starting or running session; error is null unless it failed
    private void stop(String error) {
        // Returns at once when no tunnel exists, so onRevoke followed by onDestroy sends no
        // duplicate callbacks.
        if (tunnel == null) return;
        tunnel.stop();
        // Clearing the field makes any late engine result fail the tunnel != t check.
        tunnel = null;
        // The tick is cancelled before anything else, because a run after this point would read
        // the null tunnel.
        main.removeCallbacks(tick);
        setState(State.Stopping, null);
        try {
            // An IOException while closing the tun descriptor does not abort the teardown.
            if (tun != null) tun.close();
        } catch (IOException ignored) {
        }
        tun = null;
        stopForeground(true);
        // remaining and the rates are reset, but upSeconds and the totals stay readable until the
        // next start.
        remaining = 0;
        upRate = downRate = 0;
        // Callbacks see Stopping and then Stopped; only Stopped carries the error.
        setState(State.Stopped, error);
        // Iterating over a copy lets a callback register or unregister during the notification
        // without a ConcurrentModificationException.
        for (IShadowsocksServiceCallback callback : new ArrayList<>(callbacks)) callback.trafficPersisted(serverId);
    }

    private void setState(State s, String error) {
        state = s;
        // serverIp goes out as the profile name; it is null until the first start.
        for (IShadowsocksServiceCallback callback : new ArrayList<>(callbacks)) callback.stateChanged(s.ordinal(), serverIp, error);
    }

    /**
     * Null before the first start, and on devices below API 23.
     */
    static Network getUnderlyingNetwork(SHVpnService service) {
        return service.underlying;
    }

    /**
     * Protects the engine's socket from the VPN through SocketProtector.
     */
    static final class ProtectHandler implements Tunnel.Protector {
        final SHVpnService vpnService;

        ProtectHandler(SHVpnService service) {
            vpnService = service;
        }

        // fromSocket gives a copy of the socket's descriptor; a JDK socket in Robolectric has none
        @Override
        public boolean protect(Socket socket) {
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.fromSocket(socket)) {
                // The descriptor copy is closed by try-with-resources after SocketProtector has
                // used it; a null copy counts as unprotected, and an IOException returns false.
                return fd != null && (Boolean) new SocketProtector(this).invoke(fd.getFileDescriptor());
            } catch (IOException e) {
                return false;
            }
        }
    }
}
