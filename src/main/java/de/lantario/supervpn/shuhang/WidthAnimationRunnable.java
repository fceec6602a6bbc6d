/*
 * Animates a view's layout width from its current value to that value plus delta over 1000 ms with
 * deceleration. WidthUpdateListener applies each frame. The start width is read when run executes,
 * not when the runnable is built.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class WidthAnimationRunnable implements Runnable {
    final View view;
    final int delta;

    WidthAnimationRunnable(ExperienceDialogBinder binder, View view, int delta) {
        this.view = view;
        this.delta = delta;
    }

    public void run() {
        ValueAnimator animator = ValueAnimator.ofInt(this.view.getLayoutParams().width,
                this.view.getLayoutParams().width + this.delta);
        animator.setDuration(1000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new WidthUpdateListener(this));
        animator.start();
    }
}
