/*
 * Background job that posts a note-type connect record (user id, event, connect time and note) to
 * the record endpoint. Encoding and network errors are printed and dropped.
 */
package de.lantario.supervpn.shuhang;

import android.content.Context;

import java.net.URLEncoder;

final class NoteRecordTask implements Runnable {

    final long connectTime;
    final Context context;
    final String event;
    final String note;

    NoteRecordTask(Context context, String event, long connectTime, String note) {
        this.context = context;
        this.event = event;
        this.connectTime = connectTime;
        this.note = note;
    }

    @Override
    public void run() {
        try {
            // Unlike ConnectRecordTask, this takes the user id from AppState.getUserId rather than
            // from a passed-in SharedPreferences.
            HttpUtil.post("http://api.example/v5/connect-record", "user_id=" + AppState.getUserId(this.context) + "&connect_event=" + URLEncoder.encode(this.event, "UTF-8") + "&connect_time=" + this.connectTime + "&note=" + URLEncoder.encode(this.note, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
