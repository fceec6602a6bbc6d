package com.github.shadowsocks.q;

import android.os.Binder;
import android.os.IBinder;

/**
 * The service's binder. Service and clients share one process, so the binder is the interface
 * itself and nothing is marshalled.
 */
public abstract class b extends Binder implements c_2 {
    public static c_2 m9(IBinder binder) {
        return (c_2) binder;
    }
}
