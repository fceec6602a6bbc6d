/*
 * Measures round trips to a UDP server on port 4000 by sending 20 numbered 8-byte packets and
 * timing their replies. ping opens a socket that VpnService.protect keeps outside the VPN tunnel,
 * starts a SafeCallRunnable thread with this tester and the server, then reads replies. sendPings
 * fills sendTimes and clears received for each packet, so the socket, sendTimes, received and log
 * are shared across threads. The score is the summed delay of returned packets plus 1000000 for
 * each missing one, returned with the text log.
 */
package de.lantario.supervpn.shuhang;

import android.net.VpnService;
import android.util.Log;
import android.util.Pair;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UdpPingTester {
    private final VpnService vpnService;
    private String logTag = "UdpPing";


    byte buffer[] = new byte[4096];
    private DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);
    private DatagramPacket sendPacket = null;

    DatagramSocket socket = null;
    private StringBuffer log = new StringBuffer();

    private int totalDelay = 0;
    private Long[] sendTimes = new Long[20];
    private boolean[] received = new boolean[20];

    DateFormat timeFormat = new SimpleDateFormat("dd HH:mm:ss - SSS");


    public UdpPingTester(VpnService vpnService) {
        this.vpnService = vpnService;
    }

    // sends on a separate thread and collects the echoes here
    public Pair<Integer, String> ping(final String server) {
        try {
            socket = new DatagramSocket();
            vpnService.protect(socket);
            new Thread(new SafeCallRunnable(this, server)).start();

            // Each receive waits at most 300 ms, so a silent server still lets the loop re-check
            // its one-second window.
            final int PING_TIMEOUT = 300;
            socket.setSoTimeout(PING_TIMEOUT);

            int startIndex = 0;
            totalDelay = 0;
            // Stamped here so the window starts even before the sender thread writes its own first
            // send time.
            sendTimes[startIndex] = System.currentTimeMillis();
            // at most 25 reads, and only within one second of the first send
            for (int i = 0; i < 25 && System.currentTimeMillis() - sendTimes[startIndex] <= 1000; i++) {
                try {
                    socket.receive(receivePacket);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // Each reply is read as 8-byte records, and bytes 4 to 7 of each record are parsed
                // as the packet number: "pack0007" gives 7, and a 16-byte datagram holds two
                // records.
                for (int j = 0; j < (receivePacket.getLength() / 8); ++j) {
                    String s = new String(buffer, 4 + j * 8, 4);
                    int index = Integer.valueOf(s);
                    long time = System.currentTimeMillis();
                    log.append(String.format(Locale.ENGLISH, "receive pack%04d in %d milliseconds \n", index, time - sendTimes[index]));
                    // Only the first copy of a packet adds to the delay; duplicates are still
                    // logged.
                    if (!received[index]) {
                        received[index] = true;
                        totalDelay += time - sendTimes[index];
                    }
                }
            }
            Log.i(logTag, "Receive finish");
        } catch (Exception e) {
            log.append(e.toString());
            e.printStackTrace();
        } finally {
            if (socket != null) socket.close();
        }
        // If 18 packets return after 40 ms each and 2 never do, the total is 18 × 40 + 2 × 1000000
        // = 2000720.
        for (int i = 0; i < 20; ++i) {
            if (!received[i])
                totalDelay += 1000 * 1000;
        }
        return Pair.create(totalDelay, log.toString());
    }

    public void sendPings(final String server) {
        try {
            // The empty packet only fixes the address and port; each send puts in the 8-byte
            // "packNNNN" body.
            sendPacket = new DatagramPacket(new byte[0], 0, InetAddress.getByName(server), 4000);
            byte[] buffer;
            for (int i = 0; i < 20; ++i) {
                String s = "pack" + String.format(Locale.ENGLISH, "%04d", i);
                buffer = s.getBytes();
                // The time is recorded just before each send, and the 15 ms pause spreads the 20
                // packets over about 300 ms.
                sendTimes[i] = System.currentTimeMillis();
                received[i] = false;
                log.append(String.format(Locale.ENGLISH, "pack%04d  send at %s\n", i, timeFormat.format(new Date(sendTimes[i]))));
                sendPacket.setData(buffer);
                socket.send(sendPacket);
                Thread.sleep(15L);
            }

            Log.i(logTag, "send finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
