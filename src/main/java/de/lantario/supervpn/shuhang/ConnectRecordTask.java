/*
 * Background job that posts one connect-record report to the record endpoint through
 * HttpUtil.post, as a form-encoded body. The body is built from the constructor's values and the
 * stored user_id. Any exception, including an encoding or network failure, is printed and dropped,
 * so the report is best effort.
 */
package de.lantario.supervpn.shuhang;

import android.content.SharedPreferences;

import java.net.URLEncoder;

final class ConnectRecordTask implements Runnable {

    final long connectCost;
    final long connectTime;
    final String event;
    final String failReason;
    final long fileCost;
    final SharedPreferences prefs;
    final long traffic;

    ConnectRecordTask(SharedPreferences prefs, String event, long fileCost, long connectCost, String failReason, long connectTime, long traffic) {
        this.prefs = prefs;
        this.event = event;
        this.fileCost = fileCost;
        this.connectCost = connectCost;
        this.failReason = failReason;
        this.connectTime = connectTime;
        this.traffic = traffic;
    }

    @Override
    public void run() {
        try {
            // Only event and failReason are URL-encoded; the numbers are appended as they are. A
            // missing user_id becomes an empty value, and a null event or failReason makes
            // URLEncoder throw into the catch.
            HttpUtil.post("http://api.example/v5/connect-record", "user_id=" + this.prefs.getString("user_id", "") + "&connect_event=" + URLEncoder.encode(this.event, "UTF-8") + "&get_file_cost=" + this.fileCost + "&connect_cost=" + this.connectCost + "&fail_reason=" + URLEncoder.encode(this.failReason, "UTF-8") + "&connect_time=" + this.connectTime + "&traffic=" + this.traffic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
