package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.view.View;

/**
 * Supplies both of the layer's animators from library helpers and holds no state.
 */
class AnimatorProvider implements per.goweii.anylayer.s.a {
    AnimatorProvider(DialogController controller) {

    }

    @Override
    public Animator a(View view) {
        Animator animator = per.goweii.anylayer.b.k(view);
        return animator;
    }

    @Override
    public Animator b(View view) {
        Animator animator = per.goweii.anylayer.b.n(view);
        return animator;
    }
}
