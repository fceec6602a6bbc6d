package com.github.shadowsocks.aidl;

import android.os.Binder;

/**
 * A client's callback binder, called on the main thread.
 */
public abstract class IShadowsocksServiceCallback extends Binder {
    // The session with that server id stopped
    public abstract void trafficPersisted(long id);

    // Traffic figures of the session with that server id
    public abstract void trafficUpdated(long id, TrafficStats traffic);

    // A state change: the ordinal of bg.State, the profile, an error message or null
    public abstract void stateChanged(int state, String profileName, String msg);
}
