/*
 * Animates a view's layout width from its value at run time to that value plus extraWidth. The
 * animation lasts one second and decelerates, and WidthAnimatorListener applies each frame.
 */
package de.lantario.supervpn.shuhang;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

class ProgressWidthRunnable implements Runnable {
    final View view;
    final int extraWidth;
    ProgressWidthRunnable(LevelUpLayerBinder levelUpLayerBinder, View view, int n) {
        this.view = view;
        this.extraWidth = n;
    }

    @Override
    public void run() {
        // The start width is read when run executes, so it picks up the width LevelUpLayerBinder
        // set before posting.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(this.view.getLayoutParams().width, this.view.getLayoutParams().width + extraWidth);
        valueAnimator.setDuration(1000L);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new WidthAnimatorListener(this));
        valueAnimator.start();
    }
}
