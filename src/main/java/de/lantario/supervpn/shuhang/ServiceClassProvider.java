package de.lantario.supervpn.shuhang;

public final class ServiceClassProvider {
    private ServiceClassProvider() {
    }

    public final Class<SHVpnService> getServiceClass() {
        String mode = com.github.shadowsocks.u.b.c.l();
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
