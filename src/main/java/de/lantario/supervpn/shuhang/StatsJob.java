/*
 * Captures one traffic update in the constructor and replays it when the coroutine block is
 * invoked, passing the id and stats unchanged to onTrafficUpdated.
 */
package de.lantario.supervpn.shuhang;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.github.shadowsocks.aidl.TrafficStats;

/**
 * Hands a traffic update from the service to the callback on the main thread.
 */
final class StatsJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    final ShadowsocksConnection.ServiceCallback callback;
    final long id;
    final TrafficStats stats;

    StatsJob(ShadowsocksConnection.ServiceCallback callback, long id, TrafficStats stats, Continuation<? super Unit> completion) {
        this.callback = callback;
        this.id = id;
        this.stats = stats;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        callback.onTrafficUpdated(id, stats);
        // The block yields no value, so it completes with Unit and never suspends.
        return Unit.INSTANCE;
    }
}
