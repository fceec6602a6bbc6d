package de.lantario.supervpn.shuhang;

import android.content.Context;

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
            HttpUtil.post("http://api.example/v5/connect-record", "user_id=" + AppState.getUserId(this.context) + "&connect_event=" + this.event + "&connect_time=" + this.connectTime + "&note=" + this.note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
