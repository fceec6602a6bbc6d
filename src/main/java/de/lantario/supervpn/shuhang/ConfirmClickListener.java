/*
 * Confirm button of the experience dialog. It sets the controller's pendingReward flag only for a
 * dialog built with connected true, then always calls i(true) on the layer.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ExperienceDialogBinder binder;
    final per.goweii.anylayer.s layer;

    ConfirmClickListener(ExperienceDialogBinder binder, per.goweii.anylayer.s layer) {
        this.binder = binder;
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        if (this.binder.connected) {
            this.binder.activity.activity.pendingReward = true;
        }
        this.layer.i(true);
    }
}
