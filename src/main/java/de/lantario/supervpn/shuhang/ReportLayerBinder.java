/*
 * Fills the connection report layer from the values given at construction. It shows a "Beat N%
 * Users" line, the IP, the duration formatted by AppState.formatDuration, and up and down traffic
 * formatted by AppState.formatBytes. It then attaches ReportCloseListener with the layer to the
 * button.
 */
package de.lantario.supervpn.shuhang;

import android.widget.Button;
import android.widget.TextView;

import de.lantario.supervpn.R;

class ReportLayerBinder implements per.goweii.anylayer.s.b {
    final DialogController host;
    final int duration;
    final String ip;
    final long flowUp;
    final long flowDown;
    ReportLayerBinder(DialogController helper, int n, String string, long flowUp, long flowDown) {
        this.host = helper;
        this.duration = n;
        this.ip = string;
        this.flowUp = flowUp;
        this.flowDown = flowDown;
    }

    @Override
    public void a(per.goweii.anylayer.s s) {
        TextView sh_report_text_top = (TextView)s.l(R.id.sh_report_text_top);
        // Short sessions get a percentage derived from the duration, longer ones a random one
        if (this.duration < 600) {
            // Integer division drops the remainder: duration 125 gives 2*5+20 = 30, and 599 gives
            // 9*5+20 = 65, the highest this branch can show.
            sh_report_text_top.setText("Beat " + (this.duration / 60 * 5 + 20) + "% Users");
        } else {
            sh_report_text_top.setText("Beat " + AppState.randomInRange(70, 100) + "% Users");
        }
        ((TextView)s.l(R.id.sh_report_text_ip)).setText(this.ip);
        ((TextView)s.l(R.id.sh_report_text_time)).setText(AppState.formatDuration(duration));
        ((TextView)s.l(R.id.sh_report_text_flow_up)).setText(AppState.formatBytes(this.flowUp));
        ((TextView)s.l(R.id.sh_report_text_flow_down)).setText(AppState.formatBytes(this.flowDown));
        ((Button)s.l(R.id.sh_report_button)).setOnClickListener(new ReportCloseListener(this,s));
    }
}
