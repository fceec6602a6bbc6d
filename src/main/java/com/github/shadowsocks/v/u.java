package com.github.shadowsocks.v;

import java.io.FileDescriptor;

public final class u {
    // The descriptor's int, from Android's FileDescriptor.getInt$()
    public static int b(FileDescriptor fd) {
        try {
            return (Integer) FileDescriptor.class.getMethod("getInt$").invoke(fd);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
