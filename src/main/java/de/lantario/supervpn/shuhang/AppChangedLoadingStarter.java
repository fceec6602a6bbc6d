/*
 * Spins the app-changed loading image at one turn per second on a linear curve and keeps the
 * animator in the image's tag.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import de.lantario.supervpn.R;

class AppChangedLoadingStarter implements per.goweii.anylayer.s.b {
    AppChangedLoadingStarter(DialogController controller) {

    }

    @Override
    public void a(per.goweii.anylayer.s layer) {
        ImageView loading = layer.l(R.id.sh_app_changed_loading_image);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loading, "rotation", 0f, 360f);//属性平滑动画
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(1000);//设定转一圈的时间
        // 100000000 repeats at 1000 ms a turn last over three years, so in practice the spin ends
        // only when the animator is cancelled.
        objectAnimator.setRepeatCount(100000000);//设定重复次数
        objectAnimator.start();
        // kept on the image, so AppChangedLoadingCleaner can stop it
        loading.setTag(objectAnimator);
    }
}
