/*
 * Supplies a layer's two animators, each built for the target view by an anylayer helper.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.view.View;

import per.goweii.anylayer.s;

class DialogAnimators implements s.a {
    DialogAnimators(AdController a) {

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
