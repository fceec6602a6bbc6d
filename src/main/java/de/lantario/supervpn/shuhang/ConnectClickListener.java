package de.lantario.supervpn.shuhang;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

class ConnectClickListener implements View.OnClickListener {

    final RegionPagerAdapter owner;
    final TextView statusText;

    final ImageView loadingIcon;

    ConnectClickListener(RegionPagerAdapter owner, TextView statusText, ImageView loadingIcon) {
        this.owner = owner;
        this.statusText = statusText;
        this.loadingIcon = loadingIcon;
    }

    @Override
    public void onClick(View v) {
        // Only connect state 0 acts; any other state ignores the tap entirely.
        if (AppState.connectState != 0) {
            return;
        }
        RegionPagerAdapter.RegionListener regionListener = this.owner.listener;
        if (regionListener != null) {
            regionListener.onConnect(AppState.currentPage);
        }
        SharedPreferences sharedPreferences = this.owner.context.getSharedPreferences(AppState.PREFS_NAME, 0);
        // A phone number is required before connecting and has not been sent yet
        if (sharedPreferences.getInt("need_phone", 0) == 1 && !sharedPreferences.getBoolean("has_send_phone", false)) {
            // The listener was already notified above, so only the loading display is skipped
            // here.
            return;
        }
        AppState.loadingView = this.statusText;
        // Integer division by ten: a loadingProgress of 455 shows LOADING…45%.
        this.statusText.setText("LOADING…" + (AppState.loadingProgress / 10) + "%");
        this.loadingIcon.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.loadingIcon, "rotation", 0.0f, 360.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000L);
        // The huge repeat count keeps the one-second turn going. Unlike in instantiateItem, this
        // animator is not set as the page's tag.
        animator.setRepeatCount(100000000);
        animator.start();
    }
}
