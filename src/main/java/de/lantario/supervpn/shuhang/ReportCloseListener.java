/*
 * Click handler for a report dialog's close control: it dismisses the dialog, then asks the host
 * activity to show the disconnect ad.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;

import per.goweii.anylayer.s;

class ReportCloseListener implements View.OnClickListener {
    final s dialog;
    final ReportLayerBinder parent;

    ReportCloseListener(ReportLayerBinder parent, s d) {
        this.parent = parent;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.i(true);

        parent.host.activity.showDisconnectAd();
    }
}
