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

import com.github.shadowsocks.bg.c0;
import com.github.shadowsocks.q.e_2;
import com.github.shadowsocks.q.j_2;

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

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<e_2> callbacks = new ArrayList<>();
    private final Map<e_2, Runnable> trafficSenders = new HashMap<>();

    private String servers = "";
    private Map<Integer, Integer> pingTotals = new HashMap<>();
    private boolean pinged;

    private c0 state = c0.Idle;
    private Tunnel tunnel;
    private ParcelFileDescriptor tun;
    private Network underlying;
    private int serverId = -1;
    private String serverIp;
    private int remaining, upSeconds;
    private long upRate, downRate, upTotal, downTotal;

    // One second of a running session: the time figures, the rates, and the stop at 0
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            upSeconds++;
            upRate = tunnel.sent() - upTotal;
            downRate = tunnel.received() - downTotal;
            upTotal += upRate;
            downTotal += downRate;
            if (remaining > 0 && --remaining == 0) {
                stop(null);
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    private final com.github.shadowsocks.q.b binder = new com.github.shadowsocks.q.b() {
        @Override
        public void E0(String json) {
            ping(json);
        }

        @Override
        public String i1() {
            return servers;
        }

        @Override
        public boolean K0() {
            return pinged;
        }

        @Override
        public int a1() {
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

        // The first entry past the Random slot with the latest S0's id
        @Override
        public int G0() {
            if (serverId == -1) return a1();
            for (int i = 1; i < AppState.serverList.size(); i++) {
                if (AppState.serverList.get(i).getId() == serverId) return i;
            }
            return 0;
        }

        @Override
        public void S0(int id, String ip, String password, String method, int port, String packageNames) {
            start(id, ip, port, packageNames);
        }

        @Override
        public boolean A0() {
            return state == c0.Connecting;
        }

        @Override
        public boolean h1() {
            return state == c0.Connected;
        }

        @Override
        public void O0() {
            stop(null);
        }

        @Override
        public void V0(int seconds) {
            remaining = seconds;
        }

        @Override
        public void l1(int seconds) {
            remaining += seconds;
        }

        @Override
        public int u0() {
            return remaining;
        }

        @Override
        public int X0() {
            return upSeconds;
        }

        @Override
        public void Q7(e_2 callback) {
            callbacks.add(callback);
        }

        @Override
        public void D1(e_2 callback) {
            I8(callback);
            callbacks.remove(callback);
        }

        @Override
        public void I1(e_2 callback, long ms) {
            I8(callback);
            Runnable send = new Runnable() {
                @Override
                public void run() {
                    callback.Y0(serverId, new j_2(upRate, downRate, upTotal, downTotal));
                    main.postDelayed(this, ms);
                }
            };
            trafficSenders.put(callback, send);
            main.postDelayed(send, ms);
        }

        @Override
        public void I8(e_2 callback) {
            main.removeCallbacks(trafficSenders.remove(callback));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return "com.github.shadowsocks.SERVICE".equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    @Override
    public void onRevoke() {
        stop(null);
    }

    @Override
    public void onDestroy() {
        stop(null);
        super.onDestroy();
    }

    // Pings each server of the list on a worker thread; a later list replaces this round
    private void ping(String json) {
        servers = json;
        pinged = false;
        new Thread(() -> {
            Map<Integer, Integer> totals = new HashMap<>();
            try {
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
                if (servers != json) return;
                pingTotals = totals;
                pinged = true;
            });
        }).start();
    }

    // password and method would key the engine's cipher; the stand-in engine has none
    private void start(int id, String ip, int port, String packageNames) {
        if (tunnel == null && Build.VERSION.SDK_INT >= 23) {
            // no tunnel of ours is up, so the default network is the real one
            underlying = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetwork();
        }
        stop(null);
        serverId = id;
        serverIp = ip;
        upSeconds = 0;
        upTotal = downTotal = 0;
        Builder builder = new Builder().setSession(ip).setBlocking(true).addAddress("172.19.0.1", 30).addRoute("0.0.0.0", 0);
        for (String name : packageNames.split(",")) {
            if (name.isEmpty()) continue;
            try {
                builder.addDisallowedApplication(name);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "not installed: " + name);
            }
        }
        Tunnel t = new Tunnel();
        tunnel = t;
        setState(c0.Connecting, null);
        startForeground(1, AppState.buildNotification(this));
        tun = builder.establish();
        t.start(ip, port, new ProtectHandler(this), tun == null ? null : tun.getFileDescriptor(), error -> main.post(() -> {
            if (tunnel != t) return;
            if (error != null) {
                stop(error);
            } else {
                setState(c0.Connected, null);
                main.postDelayed(tick, 1000);
            }
        }));
    }

    // Ends a starting or running session; error is null unless it failed
    private void stop(String error) {
        if (tunnel == null) return;
        tunnel.stop();
        tunnel = null;
        main.removeCallbacks(tick);
        setState(c0.Stopping, null);
        try {
            if (tun != null) tun.close();
        } catch (IOException ignored) {
        }
        tun = null;
        stopForeground(true);
        remaining = 0;
        upRate = downRate = 0;
        setState(c0.Stopped, error);
        for (e_2 callback : new ArrayList<>(callbacks)) callback.g0(serverId);
    }

    private void setState(c0 s, String error) {
        state = s;
        for (e_2 callback : new ArrayList<>(callbacks)) callback.f2(s.ordinal(), serverIp, error);
    }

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
                return fd != null && (Boolean) new SocketProtector(this).invoke(fd.getFileDescriptor());
            } catch (IOException e) {
                return false;
            }
        }
    }
}
