package de.lantario.supervpn.shuhang;

import android.widget.ImageView;

import de.lantario.supervpn.R;

class AppChangedLoadingCleaner implements per.goweii.anylayer.x {
    AppChangedLoadingCleaner(DialogController controller) {

    }

    @Override
    public void a(per.goweii.anylayer.s layer) {

    }

    /**
     * Clears any view animation on the image the loading starter rotates.
     */
    @Override
    public void b(per.goweii.anylayer.s layer) {
        ImageView icon = layer.l(R.id.sh_app_changed_loading_image);
        icon.clearAnimation();
    }
}
