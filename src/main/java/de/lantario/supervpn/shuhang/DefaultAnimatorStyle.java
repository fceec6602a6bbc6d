/*
 * Stateless anylayer animator callback that returns, for each view, the animators built by the
 * library's static factories b.k and b.n.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.view.View;

final class DefaultAnimatorStyle implements per.goweii.anylayer.s.a {
    public Animator a(View view) {
        return per.goweii.anylayer.b.k(view);
    }

    public Animator b(View view) {
        return per.goweii.anylayer.b.n(view);
    }
}
