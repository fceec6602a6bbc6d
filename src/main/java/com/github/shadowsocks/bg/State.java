package com.github.shadowsocks.bg;

/**
 * States of a VPN session.
 */
public enum State {
    Idle, Connecting, Connected, Stopping, Stopped
}
