/*
 * Toggles an app's checked flag when its check image is tapped, logging "app_bypass" first and
 * printing any exception.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;
import android.widget.ImageView;

import de.lantario.supervpn.R;

import events.report.analytics.Analytics;

class AppBypassClickListener implements android.view.View.OnClickListener {
    final AppItem app;
    final ImageView checkView;
    final AppListAdapter adapter;

    AppBypassClickListener(AppListAdapter adapter, AppItem app, ImageView checkView) {
        this.adapter = adapter;
        this.app = app;
        this.checkView = checkView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent(adapter.getContext(), "app_bypass");
        try {
            // The image is chosen from the state before the flip. That is the image AppListAdapter
            // draws for the flipped state, so a later redraw shows the same image.
            if (app.isChecked()) {
                checkView.setImageResource(R.mipmap.ic_sh_app_checked);
            } else {
                checkView.setImageResource(R.mipmap.ic_sh_app_uncheck);
            }
            app.setChecked(!app.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
