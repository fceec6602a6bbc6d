package de.lantario.supervpn.shuhang;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Tells the callback on the main thread that the service has persisted a profile's traffic.
 */
final class TrafficCallbackJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    final ShadowsocksConnection.ServiceCallback callback;

    TrafficCallbackJob(ShadowsocksConnection.ServiceCallback callback, long profileId, Continuation<? super Unit> completion) {
        this.callback = callback;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        callback.onTrafficPersisted();
        return Unit.INSTANCE;
    }
}
