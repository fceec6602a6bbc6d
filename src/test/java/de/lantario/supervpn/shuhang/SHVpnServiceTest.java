/*
 * Robolectric tests that bind SHVpnService through ShadowsocksConnection and run sessions against
 * a ServerSocket on the loopback address. The class is its own ServiceCallback: it records every
 * state in order, the message of the latest state change, the latest traffic stats and whether
 * traffic was persisted, and each test asserts on these. Setup binds and idles the main looper
 * before opening the server, and teardown stops the session and closes the server. Time checks
 * advance the main looper's virtual clock instead of sleeping.
 */
package de.lantario.supervpn.shuhang;

import static android.os.Looper.getMainLooper;
import static de.lantario.supervpn.shuhang.AppHost.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.State;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Binds SHVpnService as the app does and runs sessions against a loopback server
@RunWith(RobolectricTestRunner.class)
public class SHVpnServiceTest implements ShadowsocksConnection.ServiceCallback {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<State> states = new ArrayList<>();
    private String error;
    private TrafficStats traffic;
    private boolean persisted;
    private IShadowsocksService service;
    private ShadowsocksConnection connection = new ShadowsocksConnection(true);
    private ServerSocket server;

    @Before
    public void bind() throws Exception {
        AppHost.bindService();
        connection.connect(app, this);
        // Runs the queued main-looper work so the connection can deliver onServiceConnected; every
        // test and close() use service afterwards.
        shadowOf(getMainLooper()).idle();
        // Port 0 takes a free ephemeral port, with a backlog of one, bound to loopback only; tests
        // read it back with getLocalPort.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @After
    public void close() throws Exception {
        service.stopSession();
        server.close();
    }

    private void start(int port) throws Exception {
        // The last argument joins this app's package name and a package that is not installed,
        // separated by a comma.
        service.startSession(7, "127.0.0.1", "password", "aes-256-cfb", port, app.getPackageName() + ",no.such.app");
    }

    @Test
    public void countsDownAndStopsAtZero() throws Exception {
        start(server.getLocalPort());
        assertTrue(service.isConnecting());
        await(() -> states.contains(State.Connected));
        assertTrue(service.isConnected());
        assertFalse(service.isConnecting());
        // Worked trace: set 3; one virtual second leaves 2 with 1 second connected; adding 2 gives
        // 4; three more seconds leave 1 and the session stays up; the next second reaches 0 and
        // the session stops.
        service.setRemainingTime(3);
        assertEquals(3, service.getRemainingTime());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, service.getRemainingTime());
        assertEquals(1, service.getConnectedTime());
        service.addRemainingTime(2);
        assertEquals(4, service.getRemainingTime());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(service.isConnected());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.isConnected());
        assertEquals(0, service.getRemainingTime());
        assertEquals(State.Stopped, states.get(states.size() - 1));
        // Checks only the message of the last state change, Stopped, since error is overwritten on
        // each change.
        assertNull(error);
    }

    @Test
    public void stopsOnO0AndCountsTraffic() throws Exception {
        // The traffic check below waits on the updates requested here.
        connection.setTrafficUpdateInterval(500);
        start(server.getLocalPort());
        await(() -> states.contains(State.Connected));
        // Accepts the session's connection to the server and writes five zero bytes, which the
        // stats must count as 5 bytes down.
        server.accept().getOutputStream().write(new byte[5]);
        await(() -> traffic != null && traffic.getDownTotal() == 5);
        service.stopSession();
        assertFalse(service.isConnected());
        // The exact list also proves no state was reported twice.
        assertEquals(List.of(State.Connecting, State.Connected, State.Stopping, State.Stopped), states);
        assertTrue(persisted);
    }

    @Test
    public void unreachableServerFails() throws Exception {
        // With the listener closed first, nothing accepts on that port, so the session must end in
        // Stopped without reaching Connected and with a message.
        server.close();
        start(server.getLocalPort());
        await(() -> states.contains(State.Stopped));
        assertFalse(states.contains(State.Connected));
        assertFalse(service.isConnected() || service.isConnecting());
        assertNotNull(error);
    }

    @Override
    public void onServiceConnected(IShadowsocksService s) {
        service = s;
    }

    @Override
    public void onStateChanged(State state, String profileName, String msg) {
        states.add(state);
        // Overwritten on every change, so a later null message clears an earlier one.
        error = msg;
    }

    @Override
    public void onTrafficUpdated(long id, TrafficStats stats) {
        traffic = stats;
    }

    @Override
    public void onTrafficPersisted() {
        persisted = true;
    }

    @Override
    public void onTimeUpdated(long time) {
    }

    @Override
    public void onDisconnected() {
    }
}
