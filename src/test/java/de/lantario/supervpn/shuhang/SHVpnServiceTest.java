package de.lantario.supervpn.shuhang;

import static android.os.Looper.getMainLooper;
import static de.lantario.supervpn.shuhang.AppHost.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.github.shadowsocks.bg.c0;
import com.github.shadowsocks.q.c_2;
import com.github.shadowsocks.q.j_2;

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
    private final List<c0> states = new ArrayList<>();
    private String error;
    private j_2 traffic;
    private boolean persisted;
    private c_2 service;
    private ShadowsocksConnection connection = new ShadowsocksConnection(true);
    private ServerSocket server;

    @Before
    public void bind() throws Exception {
        AppHost.bindService();
        connection.connect(app, this);
        shadowOf(getMainLooper()).idle();
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @After
    public void close() throws Exception {
        service.O0();
        server.close();
    }

    private void start(int port) throws Exception {
        service.S0(7, "127.0.0.1", "password", "aes-256-cfb", port, app.getPackageName() + ",no.such.app");
    }

    @Test
    public void countsDownAndStopsAtZero() throws Exception {
        start(server.getLocalPort());
        assertTrue(service.A0());
        await(() -> states.contains(c0.Connected));
        assertTrue(service.h1());
        assertFalse(service.A0());
        service.V0(3);
        assertEquals(3, service.u0());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, service.u0());
        assertEquals(1, service.X0());
        service.l1(2);
        assertEquals(4, service.u0());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(service.h1());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(service.h1());
        assertEquals(0, service.u0());
        assertEquals(c0.Stopped, states.get(states.size() - 1));
        assertNull(error);
    }

    @Test
    public void stopsOnO0AndCountsTraffic() throws Exception {
        connection.setTrafficUpdateInterval(500);
        start(server.getLocalPort());
        await(() -> states.contains(c0.Connected));
        server.accept().getOutputStream().write(new byte[5]);
        await(() -> traffic != null && traffic.g() == 5);
        service.O0();
        assertFalse(service.h1());
        assertEquals(List.of(c0.Connecting, c0.Connected, c0.Stopping, c0.Stopped), states);
        assertTrue(persisted);
    }

    @Test
    public void unreachableServerFails() throws Exception {
        server.close();
        start(server.getLocalPort());
        await(() -> states.contains(c0.Stopped));
        assertFalse(states.contains(c0.Connected));
        assertFalse(service.h1() || service.A0());
        assertNotNull(error);
    }

    @Override
    public void onServiceConnected2(c_2 s) {
        service = s;
    }

    @Override
    public void onStateChanged(c0 state, String profileName, String msg) {
        states.add(state);
        error = msg;
    }

    @Override
    public void onTrafficUpdated(long id, j_2 stats) {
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
