package de.lantario.supervpn.shuhang;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Forwards each service event to a coroutine job, but only while getCallback returns a session.
 * Otherwise the event is dropped.
 */
public final class VpnServiceCallback extends com.github.shadowsocks.q.e_2 {
    final ShadowsocksConnection manager;
    VpnServiceCallback(ShadowsocksConnection n) {
        this.manager = n;
    }
    @Override
    public void g0(long callbackTime) {
        final ShadowsocksConnection.ServiceCallback runnable = ShadowsocksConnection.access$getCallback$p(this.manager);
        // The session is read once, so the null check and the job see the same object even if the
        // session changes meanwhile.
        if (runnable != null) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain().getImmediate(), CoroutineStart.DEFAULT, new TrafficCallbackJob(runnable, callbackTime, null));
        }
    }

    @Override
    public void Y0(long n, com.github.shadowsocks.q.j_2 trafficStats) {
        final ShadowsocksConnection.ServiceCallback session = ShadowsocksConnection.access$getCallback$p(this.manager);
        if (session != null) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain().getImmediate(), CoroutineStart.DEFAULT, new StatsJob(session, n, trafficStats, null));
        }
    }

    @Override
    public void f2(int n, String string, String string2) {
        final ShadowsocksConnection.ServiceCallback session = ShadowsocksConnection.access$getCallback$p(this.manager);
        if (session != null) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain().getImmediate(), CoroutineStart.DEFAULT, new ErrorCallbackJob(session, n, string, string2, null));
        }
    }
}
