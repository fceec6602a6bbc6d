/*
 * On click, reads the EditText's current text and passes it, even if empty, to startLogin on the
 * PhoneLayerBinder's host.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;
import android.widget.EditText;

class InputConfirmListener implements View.OnClickListener {
    final PhoneLayerBinder dialog;
    final EditText input;

    InputConfirmListener(PhoneLayerBinder dialog, EditText input) {
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.dialog.host.startLogin(this.input.getText().toString());
    }
}
