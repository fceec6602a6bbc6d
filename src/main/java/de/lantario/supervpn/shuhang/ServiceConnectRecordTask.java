/*
 * Background job that posts a connect-record report like ConnectRecordTask, but with three
 * differences. It takes a Context to look up the user id, sends traffic as a float and adds the
 * service id. Encoding and network exceptions are printed and dropped.
 */
package de.lantario.supervpn.shuhang;

import android.content.Context;

import java.net.URLEncoder;

final class ServiceConnectRecordTask implements Runnable {

    final long connectCost;
    final long connectTime;
    final Context context;
    final String event;
    final String failReason;
    final long fileCost;
    final int serviceId;
    final float traffic;

    ServiceConnectRecordTask(Context context, String event, long fileCost, long connectCost, String failReason, long connectTime, float traffic, int serviceId) {
        this.context = context;
        this.event = event;
        this.fileCost = fileCost;
        this.connectCost = connectCost;
        this.failReason = failReason;
        this.connectTime = connectTime;
        this.traffic = traffic;
        this.serviceId = serviceId;
    }

    @Override
    public void run() {
        try {
            // The float traffic is printed in Java's float form: 1.5f becomes 1.5 and 1e7f becomes
            // 1.0E7.
            HttpUtil.post("http://api.example/v5/connect-record", "user_id=" + AppState.getUserId(this.context) + "&connect_event=" + URLEncoder.encode(this.event, "UTF-8") + "&get_file_cost=" + this.fileCost + "&connect_cost=" + this.connectCost + "&fail_reason=" + URLEncoder.encode(this.failReason, "UTF-8") + "&connect_time=" + this.connectTime + "&traffic=" + this.traffic + "&service_id=" + this.serviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
