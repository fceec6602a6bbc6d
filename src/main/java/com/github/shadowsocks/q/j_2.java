package com.github.shadowsocks.q;

/**
 * Traffic figures in bytes: rates per second and totals.
 */
public final class j_2 {
    private final long upRate, downRate, upTotal, downTotal;

    public j_2(long upRate, long downRate, long upTotal, long downTotal) {
        this.upRate = upRate;
        this.downRate = downRate;
        this.upTotal = upTotal;
        this.downTotal = downTotal;
    }

    public long i() {
        return upRate;
    }

    public long d() {
        return downRate;
    }

    public long j() {
        return upTotal;
    }

    public long g() {
        return downTotal;
    }
}
