package de.lantario.supervpn.host;

import android.net.VpnService;

import java.net.DatagramSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Host part: VpnService.protect(DatagramSocket) needs Android's DatagramSocket.getFileDescriptor$.
 * The host routes no socket through a VPN, so every socket counts as protected, as
 * Robolectric's protect(Socket) has it.
 */
@Implements(VpnService.class)
public class HostVpnService extends ShadowVpnService {
    @Implementation
    protected boolean protect(DatagramSocket socket) {
        return true;
    }
}
