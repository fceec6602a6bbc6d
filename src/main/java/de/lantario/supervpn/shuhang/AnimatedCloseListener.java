/*
 * Closes the level-up layer. If the binder recorded an unlock, it flags the activity as stopping.
 * It then stops the image animation, dismisses the dialog, and asks for a server refresh when
 * baseValue exceeds extraValue.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;
import android.widget.ImageView;

import per.goweii.anylayer.s;

class AnimatedCloseListener implements View.OnClickListener {
    final s dialog;
    final LevelUpLayerBinder state;
    final ImageView animatedView;

    AnimatedCloseListener(LevelUpLayerBinder state, ImageView image, s d) {
        this.state = state;
        animatedView = image;
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        if (state.unlocked) {
            state.host.activity.stopping = true;
        }

        animatedView.clearAnimation();
        dialog.i(true);

        if (state.baseValue > state.extraValue)
            state.host.activity.refreshServers();
    }
}
