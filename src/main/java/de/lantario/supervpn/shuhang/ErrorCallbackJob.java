/*
 * A coroutine body that delivers one state change to the callback: it carries the raw state
 * ordinal, profile name and message captured at construction, and when invoked turns the ordinal
 * back into a State.
 */
package de.lantario.supervpn.shuhang;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import com.github.shadowsocks.bg.State;

/**
 * Hands a state change from the service (the ordinal of State) to the callback on the main thread.
 */
final class ErrorCallbackJob implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    final ShadowsocksConnection.ServiceCallback callback;
    final int state;
    final String profileName;
    final String msg;

    ErrorCallbackJob(ShadowsocksConnection.ServiceCallback callback, int state, String profileName, String msg, Continuation<? super Unit> completion) {
        this.callback = callback;
        this.state = state;
        this.profileName = profileName;
        this.msg = msg;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // The ordinal must fall inside State.values(); for example 2 maps to Connected, while 5 or
        // a negative value throws ArrayIndexOutOfBoundsException.
        callback.onStateChanged(State.values()[state], profileName, msg);
        return Unit.INSTANCE;
    }
}
