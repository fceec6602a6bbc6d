package com.github.shadowsocks.u;

/**
 * The VPN service's settings.
 */
public final class b {
    public static final b c = new b();

    // The service mode; this app runs only the VPN mode
    public String l() {
        return "vpn";
    }
}
