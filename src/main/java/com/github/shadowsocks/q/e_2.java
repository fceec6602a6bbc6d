package com.github.shadowsocks.q;

import android.os.Binder;

/**
 * A client's callback binder, called on the main thread.
 */
public abstract class e_2 extends Binder {
    // The session with that server id stopped
    public abstract void g0(long id);

    // Traffic figures of the session with that server id
    public abstract void Y0(long id, j_2 traffic);

    // A state change: the ordinal of bg.c0, the profile, an error message or null
    public abstract void f2(int state, String profileName, String msg);
}
