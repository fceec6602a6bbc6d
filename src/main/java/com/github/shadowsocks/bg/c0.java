package com.github.shadowsocks.bg;

/**
 * States of a VPN session.
 */
public enum c0 {
    Idle, Connecting, Connected, Stopping, Stopped
}
