/*
 * Confirm-button handler for the disconnect popup: it calls i(true) on its layer first, then asks
 * the host activity to reconnectCurrent(true).
 */
package de.lantario.supervpn.shuhang;

import android.view.View;

class DisconnectConfirmListener implements View.OnClickListener {

    final DisconnectDialogBinder owner;
    final per.goweii.anylayer.s layer;

    DisconnectConfirmListener(DisconnectDialogBinder owner, per.goweii.anylayer.s layer) {
        this.owner = owner;
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        this.layer.i(true);
        this.owner.host.activity.reconnectCurrent(true);
    }
}
