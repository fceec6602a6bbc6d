/*
 * Click listener for the notice button that finishes the activity held by its
 * NoticeLayerInitializer.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final NoticeLayerInitializer owner;

    FinishOnClickListener(NoticeLayerInitializer owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.activity.finish();
    }
}
