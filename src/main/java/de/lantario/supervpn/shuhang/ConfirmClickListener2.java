package de.lantario.supervpn.shuhang;

import android.view.View;

import per.goweii.anylayer.s;

class ConfirmClickListener2 implements View.OnClickListener {
    final s dialog;
    final ReportLayerBinder parent;

    ConfirmClickListener2(ReportLayerBinder parent, s d) {
        this.parent = parent;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.i(true);

        parent.host.activity.refreshAddHour();
    }
}
