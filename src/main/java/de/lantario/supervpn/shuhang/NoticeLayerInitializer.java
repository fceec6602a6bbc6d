/*
 * Layer setup callback for the notice dialog. It takes the button from l(R.id.sh_notice_button)
 * and makes a click finish the given activity through FinishOnClickListener.
 */
package de.lantario.supervpn.shuhang;

import android.app.Activity;
import android.widget.Button;

import de.lantario.supervpn.R;

final class NoticeLayerInitializer implements per.goweii.anylayer.s.b {
    final Activity activity;

    NoticeLayerInitializer(Activity activity) {
        this.activity = activity;
    }

    public void a(per.goweii.anylayer.s layer) {
        Button button = (Button) layer.l(R.id.sh_notice_button);
        button.setOnClickListener(new FinishOnClickListener(this));
    }
}
