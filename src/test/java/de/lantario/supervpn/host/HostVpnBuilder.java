package de.lantario.supervpn.host;

import android.net.VpnService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host part: VpnService.Builder's String forms need Android's InetAddress.parseNumericAddress,
 * and its package check needs the system's package service. These parse on the JDK and check
 * with the app's PackageManager, then run the real Builder code.
 */
@Implements(VpnService.Builder.class)
public class HostVpnBuilder {
    // The packages the app's Builders were asked to leave out or let in, for tests to read
    public static final List<String> checkedPackages = new ArrayList<>();

    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder.addAddress(parse(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return builder.addRoute(parse(address), prefixLength);
    }

    @Implementation
    protected void verifyApp(String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        checkedPackages.add(packageName);
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
    }

    // getByName looks nothing up for a literal address
    private static InetAddress parse(String address) {
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
