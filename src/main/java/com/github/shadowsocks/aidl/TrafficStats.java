/*
 * An immutable snapshot of one session's traffic in bytes, built by the VPN service's bandwidth
 * sender and passed to callbacks through trafficUpdated; its four values are fixed when it is
 * built and only read afterwards.
 */
package com.github.shadowsocks.aidl;

/**
 * Traffic figures in bytes: rates per second and totals.
 */
public final class TrafficStats {
    private final long upRate, downRate, upTotal, downTotal;

    public TrafficStats(long upRate, long downRate, long upTotal, long downTotal) {
        this.upRate = upRate;
        this.downRate = downRate;
        this.upTotal = upTotal;
        this.downTotal = downTotal;
    }

    public long getUpRate() {
        return upRate;
    }

    public long getDownRate() {
        return downRate;
    }

    public long getUpTotal() {
        return upTotal;
    }

    public long getDownTotal() {
        return downTotal;
    }
}
