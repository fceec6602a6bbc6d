/*
 * Wraps protectSocket as a Kotlin Function1, and invoke casts its argument to FileDescriptor. If
 * the VPN service has an underlying network, the socket is bound to that network; otherwise it
 * goes to the service's protect. The result is true unless binding throws IOException or protect
 * returns false. super(1) gives the lambda an arity of one.
 */
package de.lantario.supervpn.shuhang;

import android.net.Network;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.FileDescriptor;
import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

import com.github.shadowsocks.utils.Utils;

final class SocketProtector extends Lambda implements Function1 {
    final SHVpnService.ProtectHandler service;

    // Binds the socket to the underlying network if one is set, otherwise excludes it from the VPN
    public final boolean protectSocket(FileDescriptor fileDescriptor) {
        // The network is looked up on each call, so a change to it applies to the next socket.
        Network network = SHVpnService.getUnderlyingNetwork(this.service.vpnService);
        boolean bl = true;
        if (network != null) {
            try {
                network.bindSocket(fileDescriptor);
            } catch (IOException iOException) {
                // The errno comes from an ErrnoException cause. EPERM, EACCES and errno 64 are
                // logged at debug level and any other failure at warn, but every bind failure
                // returns false.
                Throwable throwable = iOException.getCause();
                Integer n = null;
                ErrnoException errnoException = !(throwable instanceof ErrnoException) ? null : (ErrnoException)throwable;
                if (errnoException != null) {
                    n = errnoException.errno;
                }
                if (n == null || n != OsConstants.EPERM) {
                    if (n == null || n != OsConstants.EACCES) {
                        if (n != null && n == 64) {
                            Timber.d(iOException);
                        } else {
                            Timber.w(iOException);
                        }
                    } else {
                        Timber.d(iOException);
                    }
                } else {
                    Timber.d(iOException);
                }
                bl = false;
            }
        } else if (!this.service.vpnService.protect(Utils.getInt(fileDescriptor))) {
            bl = false;
        }
        return bl;
    }

    @Override
    public Object invoke(Object object) {
        return this.protectSocket((FileDescriptor)object);
    }

    SocketProtector(SHVpnService.ProtectHandler protectHandler) {
        super(1);
        this.service = protectHandler;
    }
}
