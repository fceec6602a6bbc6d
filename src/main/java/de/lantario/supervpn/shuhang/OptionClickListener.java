/*
 * Holds one item position and, on click, passes it to onDisconnect of the adapter's listener as it
 * stands at that moment; nothing happens while it is null.
 */
package de.lantario.supervpn.shuhang;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
    final RegionPagerAdapter adapter;
    final int position;

    OptionClickListener(RegionPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onDisconnect(this.position);
        }
    }
}
