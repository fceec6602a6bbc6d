// Stand-in for AnyLayer: fade-and-zoom animators for a layer's content.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class b {
    public static Animator k(View target) {
        return zoom(target, 0f, 1f);
    }

    public static Animator n(View target) {
        return zoom(target, 1f, 0f);
    }

    private static Animator zoom(View target, float from, float to) {
        return ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.ALPHA, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_X, .9f + .1f * from, .9f + .1f * to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, .9f + .1f * from, .9f + .1f * to));
    }
}
