/*
 * A coroutine body that, when run, reports the loss of the service connection by calling
 * onDisconnected on the stored callback; it holds no other state.
 */
package de.lantario.supervpn.shuhang;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Tells the callback on the main thread that the service's binder died.
 */
final class BinderDiedNotifier implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    final ShadowsocksConnection.ServiceCallback callback;

    /**
     * The completion argument is not stored, and invoke ignores its own scope and continuation as
     * well.
     */
    BinderDiedNotifier(ShadowsocksConnection.ServiceCallback callback, Continuation<? super Unit> completion) {
        this.callback = callback;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        callback.onDisconnected();
        // Returning Unit.INSTANCE rather than the suspend marker means the body finished without
        // suspending.
        return Unit.INSTANCE;
    }
}
