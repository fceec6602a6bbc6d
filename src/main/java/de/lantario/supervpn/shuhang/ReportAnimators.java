/*
 * Supplies the report layer's animators: a returns per.goweii.anylayer.b.k(view) and b returns
 * b.n(view). The DialogController argument is ignored.
 */
package de.lantario.supervpn.shuhang;

import android.animation.Animator;
import android.view.View;

class ReportAnimators implements per.goweii.anylayer.s.a {
    ReportAnimators(DialogController adStatsHelper) {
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
