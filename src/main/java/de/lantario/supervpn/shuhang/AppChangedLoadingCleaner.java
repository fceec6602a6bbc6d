package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.widget.ImageView;

import de.lantario.supervpn.R;

class AppChangedLoadingCleaner implements per.goweii.anylayer.x {
    AppChangedLoadingCleaner(DialogController controller) {

    }

    @Override
    public void a(per.goweii.anylayer.s layer) {

    }

    /**
     * Stops the rotation that the loading starter left on the image's tag.
     */
    @Override
    public void b(per.goweii.anylayer.s layer) {
        ImageView icon = layer.l(R.id.sh_app_changed_loading_image);
        ((Animator) icon.getTag()).cancel();
    }
}
