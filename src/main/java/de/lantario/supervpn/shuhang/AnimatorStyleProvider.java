/*
 * Implements the anylayer animator callback for a dialog, returning for each view the animators
 * built by the library's static factory methods.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.view.View;

class AnimatorStyleProvider implements per.goweii.anylayer.s.a {
    AnimatorStyleProvider(DialogController host) {
    }

    public Animator a(View view) {
        return per.goweii.anylayer.b.k(view);
    }

    public Animator b(View view) {
        return per.goweii.anylayer.b.n(view);
    }
}
