/*
 * Binder for the disconnect popup. Given the layer, it looks up the cancel and confirm buttons by
 * id and wires them to CancelClickListener and DisconnectConfirmListener, both sharing this layer.
 * The confirm listener reaches the activity through this binder's host.
 */
package de.lantario.supervpn.shuhang;

import android.widget.Button;

import de.lantario.supervpn.R;

class DisconnectDialogBinder implements per.goweii.anylayer.s.b {

    final DialogController host;

    DisconnectDialogBinder(DialogController host) {
        this.host = host;
    }

    @Override
    public void a(per.goweii.anylayer.s anyLayer) {
        Button cancelButton = (Button) anyLayer.l(R.id.sh_disconnect_pop_cancel);
        Button confirmButton = (Button) anyLayer.l(R.id.sh_disconnect_pop_confirm);
        cancelButton.setOnClickListener(new CancelClickListener(this, anyLayer));
        confirmButton.setOnClickListener(new DisconnectConfirmListener(this, anyLayer));
    }
}
