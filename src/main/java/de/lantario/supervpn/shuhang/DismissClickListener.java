/*
 * Dismisses the dialog it was built with whenever the view it is attached to is clicked.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;

import per.goweii.anylayer.s;

class DismissClickListener implements View.OnClickListener {
    final s dialog;

    DismissClickListener(AddHourDialogListener listener, s d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.i(true);
    }
}
