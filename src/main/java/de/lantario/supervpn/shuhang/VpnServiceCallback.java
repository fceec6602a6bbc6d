/*
 * Relays the three IShadowsocksServiceCallback events to the manager's ServiceCallback. Each event
 * launches a job in GlobalScope on Dispatchers.Main.immediate, so handling moves to the main
 * thread. If the manager has no callback at that moment, the event is dropped.
 */
package de.lantario.supervpn.shuhang;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.aidl.TrafficStats;

public final class VpnServiceCallback extends IShadowsocksServiceCallback {
    final ShadowsocksConnection manager;
    VpnServiceCallback(ShadowsocksConnection n) {
        this.manager = n;
    }
    @Override
    public void trafficPersisted(long callbackTime) {
        // The callback is read once into a local, so the null check and the launched job use the
        // same object even if the manager's field changes.
        final ShadowsocksConnection.ServiceCallback session = ShadowsocksConnection.access$getCallback$p(this.manager);
        if (session != null) {
            // Main.immediate runs the job at once if already on the main thread and dispatches it
            // otherwise. GlobalScope ties the job to no lifecycle, so it is not cancelled with any
            // screen.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain().getImmediate(), CoroutineStart.DEFAULT, new TrafficCallbackJob(session, callbackTime, null));
        }
    }

    @Override
    public void trafficUpdated(long id, TrafficStats trafficStats) {
        final ShadowsocksConnection.ServiceCallback session = ShadowsocksConnection.access$getCallback$p(this.manager);
        if (session != null) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain().getImmediate(), CoroutineStart.DEFAULT, new StatsJob(session, id, trafficStats, null));
        }
    }

    @Override
    public void stateChanged(int state, String profileName, String msg) {
        final ShadowsocksConnection.ServiceCallback session = ShadowsocksConnection.access$getCallback$p(this.manager);
        if (session != null) {
            // State changes go to ErrorCallbackJob with the state, profile name and message
            // unchanged.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain().getImmediate(), CoroutineStart.DEFAULT, new ErrorCallbackJob(session, state, profileName, msg, null));
        }
    }
}
