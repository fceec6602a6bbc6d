// Stand-in for the packet engine (a shadowsocks local proxy and tun2socks) that SHVpnService drives.
package tunnel;

import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one TCP connection to the server on a protected socket and counts the bytes both ways,
 * the packets read from the tun up and the server's bytes down. It forwards no packets.
 */
public final class Tunnel {
    public interface Protector {
        boolean protect(Socket socket);
    }

    public interface Listener {
        // null once connected; otherwise why the connection failed or ended
        void onChange(String error);
    }

    private final Socket socket = new Socket();
    private final AtomicLong sent = new AtomicLong(), received = new AtomicLong();

    // Connects on a worker thread and reports there; tun may be null
    public void start(String host, int port, Protector protector, FileDescriptor tun, Listener listener) {
        new Thread(() -> {
            try {
                socket.setTcpNoDelay(true); // any option creates the descriptor that protect needs
                if (!protector.protect(socket)) Log.w("Tunnel", "socket not protected");
                socket.connect(new InetSocketAddress(host, port), 10000);
                listener.onChange(null);
                if (tun != null) new Thread(() -> count(new FileInputStream(tun), sent)).start();
                count(socket.getInputStream(), received);
                listener.onChange("connection closed");
            } catch (IOException e) {
                listener.onChange(e.toString());
            }
        }).start();
    }

    private static void count(InputStream in, AtomicLong total) {
        byte[] buffer = new byte[32768];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) total.addAndGet(n);
        } catch (IOException ignored) {
            // the stream was closed
        }
    }

    public long sent() {
        return sent.get();
    }

    public long received() {
        return received.get();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
