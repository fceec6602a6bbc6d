/*
 * Sets the common loading image turning once per second on a linear curve when called with a
 * layer.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import de.lantario.supervpn.R;

class CommonLoadingStarter implements per.goweii.anylayer.s.b {
    CommonLoadingStarter(DialogController controller) {

    }

    @Override
    public void a(per.goweii.anylayer.s layer) {
        ImageView loading = layer.l(R.id.sh_common_loading_image);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loading, "rotation", 0f, 360f);//属性平滑动画
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(1000);//设定转一圈的时间
        // 100000000 repeats of 1000 ms last over three years, far longer than the layer is on
        // screen.
        objectAnimator.setRepeatCount(100000000);//设定重复次数
        objectAnimator.start();
    }
}
