/*
 * Resolves the service class that ShadowsocksConnection starts, based on the mode DataStore
 * reports. The public constructor taking a Kotlin DefaultConstructorMarker only forwards to the
 * private one; ShadowsocksConnection calls it with null.
 */
package de.lantario.supervpn.shuhang;

import com.github.shadowsocks.preference.DataStore;

public final class ServiceClassProvider {
    private ServiceClassProvider() {
    }

    public final Class<SHVpnService> getServiceClass() {
        String mode = DataStore.INSTANCE.getServiceMode();
        // Every service mode uses the same VPN service class
        switch (mode) {
            case "proxy":
            case "vpn":
            case "transproxy":
            default:
                return SHVpnService.class;
        }
    }

    public ServiceClassProvider(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }
}
