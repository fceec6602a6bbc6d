/*
 * Click handler that, on each click, calls i(true) on the layer passed to its constructor and does
 * nothing else.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final per.goweii.anylayer.s layer;

    CancelClickListener(DisconnectDialogBinder host, per.goweii.anylayer.s layer) {
        this.layer = layer;
    }

    @Override
    public void onClick(View v) {
        this.layer.i(true);
    }
}
