package de.lantario.supervpn.shuhang;

import kotlinx.coroutines.l2;

/**
 * Forwards each service event to a coroutine job, but only while getCallback returns a session.
 * Otherwise the event is dropped.
 */
public final class VpnServiceCallback extends com.github.shadowsocks.q.e_2 {
    final InterstitialAdLoader manager;
    VpnServiceCallback(InterstitialAdLoader n) {
        this.manager = n;
    }
    @Override
    public void g0(long callbackTime) {
        final InterstitialAdLoader.ActiveSession runnable = InterstitialAdLoader.getCallback(this.manager);
        // The session is read once, so the null check and the job see the same object even if the
        // session changes meanwhile.
        if (runnable != null) {
            kotlinx.coroutines.i_2.d(l2.a, kotlinx.coroutines.p1.c().q(), null, new TrafficCallbackJob(runnable, callbackTime, null), 2, null);
        }
    }

    @Override
    public void Y0(long n, com.github.shadowsocks.q.j_2 trafficStats) {
        final InterstitialAdLoader.ActiveSession session = InterstitialAdLoader.getCallback(this.manager);
        if (session != null) {
            kotlinx.coroutines.i_2.d(l2.a, kotlinx.coroutines.p1.c().q(), null, new StatsJob(session, n, trafficStats, null), 2, null);
        }
    }

    @Override
    public void f2(int n, String string, String string2) {
        final InterstitialAdLoader.ActiveSession session = InterstitialAdLoader.getCallback(this.manager);
        if (session != null) {
            kotlinx.coroutines.i_2.d(l2.a, kotlinx.coroutines.p1.c().q(), null, new ErrorCallbackJob(session, n, string, string2, null), 2, null);
        }
    }
}
