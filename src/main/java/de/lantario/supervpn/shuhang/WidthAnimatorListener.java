/*
 * On each animation frame, writes the animated Integer into the task view's layout params width.
 * It then calls requestLayout, because changing the params object in place does not by itself
 * relayout the view.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ValueAnimator;

class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ProgressWidthRunnable task;
    WidthAnimatorListener(ProgressWidthRunnable runnable) {
        this.task = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.task.view.getLayoutParams().width = (Integer)valueAnimator.getAnimatedValue();
        this.task.view.requestLayout();
    }
}
