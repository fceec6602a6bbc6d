package com.github.shadowsocks.preference;

/**
 * The VPN service's settings.
 */
public final class DataStore {
    public static final DataStore INSTANCE = new DataStore();

    // The service mode; this app runs only the VPN mode
    public String getServiceMode() {
        return "vpn";
    }
}
