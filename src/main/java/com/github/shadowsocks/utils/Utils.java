/*
 * Reads the raw int behind a FileDescriptor by reflection on Android's getInt$ method; any
 * reflective failure is rethrown as an IllegalStateException that wraps the cause.
 */
package com.github.shadowsocks.utils;

import java.io.FileDescriptor;

public final class Utils {
    // The descriptor's int, from Android's FileDescriptor.getInt$()
    public static int getInt(FileDescriptor fd) {
        try {
            return (Integer) FileDescriptor.class.getMethod("getInt$").invoke(fd);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
