/*
 * Animator pair for a layer: a() and b() return per.goweii.anylayer.b.k and b.n for the given
 * view, and the constructor keeps nothing.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.view.View;

class DialogAnimatorFactory implements per.goweii.anylayer.s.a {

    DialogAnimatorFactory(DialogController owner) {
    }

    @Override
    public Animator a(View target) {
        return per.goweii.anylayer.b.k(target);
    }

    @Override
    public Animator b(View target) {
        return per.goweii.anylayer.b.n(target);
    }
}
