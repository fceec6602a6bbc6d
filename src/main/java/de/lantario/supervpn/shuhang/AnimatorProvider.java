/*
 * Answers both animator requests of an anylayer layer by calling library helpers on the given
 * view; the controller argument is not stored.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.view.View;

class AnimatorProvider implements per.goweii.anylayer.s.a {
    AnimatorProvider(DialogController controller) {

    }

    @Override
    public Animator a(View view) {
        return per.goweii.anylayer.b.k(view);
    }

    @Override
    public Animator b(View view) {
        return per.goweii.anylayer.b.n(view);
    }
}
