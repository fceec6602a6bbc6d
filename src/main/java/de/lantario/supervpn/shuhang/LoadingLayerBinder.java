package de.lantario.supervpn.shuhang;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import de.lantario.supervpn.R;

class LoadingLayerBinder implements per.goweii.anylayer.s.b {
    LoadingLayerBinder(DialogController adStatsHelper) {
    }

    @Override
    public void a(per.goweii.anylayer.s s) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat((ImageView)s.l(R.id.sh_open_loading_image), "rotation", new float[]{0.0f, 360.0f});
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(1000L);
        // 100000000 one-second turns last over three years, so in practice the spin runs until
        // LoadingLayerCallback cancels it from the image's tag.
        objectAnimator.setRepeatCount(100000000);
        objectAnimator.start();
        s.l(R.id.sh_open_loading_image).setTag(objectAnimator);
    }
}
