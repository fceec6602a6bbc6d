/*
 * Posts one ping time, with the stored user id and the server id, to the backend as a form body.
 * AppState.sendPing runs it on its own thread, and any failure is dropped.
 */
package de.lantario.supervpn.shuhang;

import android.content.Context;

final class PingReporter implements Runnable {
    final Context context;
    final long pingTime;
    final int serviceId;

    PingReporter(Context c, long p, int id) {
        context = c;
        pingTime = p;
        serviceId = id;
    }

    @Override
    public void run() {
        try {
            HttpUtil.post("http://api.backend.example/v5/ping",
                    "user_id=" + AppState.getUserId(context) + "&ping_time=" + pingTime + "&service_id=" + serviceId);
        } catch (Exception e) {}
    }
}
