/*
 * Cancels the Animator that LoadingLayerBinder stored in the loading image's tag, so that binder
 * must have run on the same layer first.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.widget.ImageView;

import de.lantario.supervpn.R;

class LoadingLayerCallback implements per.goweii.anylayer.x {
    LoadingLayerCallback(DialogController adStatsHelper) {
    }

    @Override
    public void a(per.goweii.anylayer.s s) {
    }

    @Override
    public void b(per.goweii.anylayer.s s) {
        ((Animator) ((ImageView)s.l(R.id.sh_open_loading_image)).getTag()).cancel();
    }
}
