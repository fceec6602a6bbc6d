/*
 * Writes each animated int into the view's layout params width and then calls requestLayout,
 * because changing the params object alone does not lay the view out again.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ValueAnimator;

class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WidthAnimationRunnable owner;

    WidthUpdateListener(WidthAnimationRunnable owner) {
        this.owner = owner;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        this.owner.view.getLayoutParams().width = (Integer) animator.getAnimatedValue();
        this.owner.view.requestLayout();
    }
}
