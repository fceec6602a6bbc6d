/*
 * Worker that requests the server list for one user id and reports through the owner's handler. It
 * sends message 6 with the body when error_code is 0, otherwise 7. On every failure path (empty
 * body, another error code, or any exception, such as a missing error_code), it first sends 45 as
 * well once 3 s or more have passed since the owner's startTime.
 */
package de.lantario.supervpn.shuhang;

import android.os.Message;

import java.util.Date;

import org.json.JSONObject;

class ServerListFetcher implements Runnable {
    final BaseVpnActivity owner;
    final String userId;

    ServerListFetcher(BaseVpnActivity owner, String userId) {
        this.owner = owner;
        this.userId = userId;
    }

    public void run() {
        try {
            String response = HttpUtil.get("https://api.example/v5/server-list?user_id=" + this.userId);
            if (response.length() > 0) {
                if (new JSONObject(response).getInt("error_code") == 0) {
                    // The raw body travels in obj, not the parsed object, so the receiver parses
                    // it again.
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = response;
                    this.owner.handler.sendMessage(msg);
                } else {
                     // Report a connection error once the first request is at least 3 s old
                     Date now = new Date();
                     if (now.getTime() - this.owner.startTime >= 3000L) {
                         this.owner.handler.sendEmptyMessage(45);
                     }
                     this.owner.handler.sendEmptyMessage(7);
                }
            } else {
                 // Same rule as above: with startTime 10000 and now 12500, 2500 is under 3000, so
                 // only 7 is sent.
                 Date now = new Date();
                 if (now.getTime() - this.owner.startTime >= 3000L) {
                     this.owner.handler.sendEmptyMessage(45);
                 }
                 this.owner.handler.sendEmptyMessage(7);
            }
        } catch (Exception e) {
             // Exceptions take the same path, including a null response failing on length().
             Date now = new Date();
             if (now.getTime() - this.owner.startTime >= 3000L) {
                 this.owner.handler.sendEmptyMessage(45);
             }
             this.owner.handler.sendEmptyMessage(7);
        }
    }
}
