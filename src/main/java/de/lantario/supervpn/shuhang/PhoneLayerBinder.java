/*
 * Binder for the phone-input layer: it finds the text field and button by id, then wires the
 * button to an InputConfirmListener that holds this binder and the field.
 */
package de.lantario.supervpn.shuhang;

import android.widget.Button;
import android.widget.EditText;

import de.lantario.supervpn.R;

class PhoneLayerBinder implements per.goweii.anylayer.s.b {

    final DialogController host;

    PhoneLayerBinder(DialogController host) {
        this.host = host;
    }

    @Override
    public void a(per.goweii.anylayer.s anyLayer) {
        EditText editText = (EditText) anyLayer.l(R.id.sh_input_phone_edittext);
        Button button = (Button) anyLayer.l(R.id.sh_input_phone_button);
        button.setOnClickListener(new InputConfirmListener(this, editText));
    }
}
