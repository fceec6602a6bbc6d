/*
 * Binds a client to the VPN background service and relays the service's events to the client's
 * ServiceCallback. connect starts and binds the service once. onServiceConnected registers the
 * callback stub, optionally links to the binder's death, and re-applies any traffic interval set
 * earlier before telling the client. disconnect, onServiceDisconnected and binderDied each undo
 * part of this; bound tracks the stub registration and started tracks the binding.
 */
package de.lantario.supervpn.shuhang;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.State;

public final class ShadowsocksConnection implements
        ServiceConnection,
        IBinder.DeathRecipient {
    public static final ServiceClassProvider SERVICE_CLASS_PROVIDER = new ServiceClassProvider(null);

    /**
     * True while callbackStub is registered. It blocks a second registration and skips
     * unregistering when no registration happened.
     */
    private boolean bound;
    private final VpnServiceCallback callbackStub;

    private boolean linkToDeath;
    /**
     * True from connect until disconnect. It makes repeated connect calls no-ops and tells
     * disconnect whether to unbind.
     */
    private boolean started;

    public ShadowsocksConnection(boolean linkToDeath) {
        this.linkToDeath = linkToDeath;
        this.callbackStub = new VpnServiceCallback(this);
    }



    public interface ServiceCallback {
        void onServiceConnected(IShadowsocksService service);

        void onStateChanged(State state, String profileName, String msg);

        void onTrafficUpdated(long txRate, TrafficStats stats);

        void onTrafficPersisted();

        void onTimeUpdated(long time);

        void onDisconnected();
    }

    private ShadowsocksConnection.ServiceCallback callback;

    /**
     * Starting the service as well as binding it keeps it running after unbind. The bind flag 1 is
     * Context.BIND_AUTO_CREATE.
     */
    public final void connect(Context context, ShadowsocksConnection.ServiceCallback callback) {
        if (started) return;
        started = true;
        boolean noCallback = this.callback == null;
        if (!noCallback) {
            throw new IllegalStateException("Check failed.");
        } else {
            this.callback = callback;
            Intent intent = (new Intent(context, SERVICE_CLASS_PROVIDER.getServiceClass())).setAction("com.github.shadowsocks.SERVICE");
            context.startService(intent);
            context.bindService(intent, this, 1);
        }
    }

    // Undoes connect: the callback, the death link and the binding go, so the caller can be freed
    public final void disconnect(Context context) {
        unregisterCallback();
        // Unbinding a connection that was never bound throws IllegalArgumentException, hence the
        // started check.
        if (started) context.unbindService(this);
        started = false;
        if (linkToDeath && binder != null) binder.unlinkToDeath(this, 0);
        binder = null;
        service = null;
        callback = null;
    }

    private IShadowsocksService service;
    private IBinder binder;

    /**
     * Last interval passed to setTrafficUpdateInterval, kept so that onServiceConnected can apply
     * it.
     */
    private long trafficLimit;

    private void unregisterCallback() {
        if (service != null && bound) {
            try {
                service.unregisterCallback(callbackStub);
            } catch (RemoteException e) {
            }
        }
        bound = false;
    }

    /**
     * Runs on a binder thread, so the client is notified from a coroutine on the main dispatcher.
     * callback is read once into a local, so a concurrent disconnect cannot null it between the
     * check and the use.
     */
    @Override
    public void binderDied() {
        service = null;
        bound = false;
        final ServiceCallback cb = callback;
        if (cb != null)  BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain().getImmediate(), CoroutineStart.DEFAULT, new BinderDiedNotifier(cb, null));
    }

    public static final ShadowsocksConnection.ServiceCallback access$getCallback$p(ShadowsocksConnection $this) {
        return $this.callback;
    }

    /**
     * A connection while bound is still true throws IllegalStateException, which the
     * RemoteException catch does not cover. The client is told about the service even when
     * registration failed remotely.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IShadowsocksService svc = IShadowsocksService.Stub.asInterface(binder);
        service = svc;
        this.binder = binder;

        try {
            if (linkToDeath) binder.linkToDeath(this, 0);
            if (!bound) {
                svc.registerCallback(callbackStub);
                bound = true;
                if (trafficLimit > 0L) svc.startListeningForBandwidth(callbackStub, trafficLimit);
            } else {
                throw new IllegalStateException("Check failed.");
            }
        } catch (RemoteException e) {
        }

        ServiceCallback cb = callback;
        cb.onServiceConnected(svc);
    }

    /**
     * The binding itself remains, so started stays set and the system can reconnect it. Only the
     * registration and the service reference are dropped.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        unregisterCallback();
        ServiceCallback cb = callback;
        if (cb != null) cb.onDisconnected();
        service = null;
    }

    /**
     * A positive interval starts bandwidth updates; any other value stops them. The value is
     * stored either way, so calling with 1000 before binding only records it for
     * onServiceConnected.
     */
    public final void setTrafficUpdateInterval(long interval) {
        try {
            if (interval > 0L) {
                if (service != null)
                    service.startListeningForBandwidth(callbackStub, interval);
            } else if (service != null) service.stopListeningForBandwidth(callbackStub);
        } catch (RemoteException e) {
        }

        trafficLimit = interval;
    }
}
