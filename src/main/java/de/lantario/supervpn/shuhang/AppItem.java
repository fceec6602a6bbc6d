/*
 * A plain holder for one installed app's label, package name, icon and a checked flag that starts
 * false.
 */
package de.lantario.supervpn.shuhang;

import android.graphics.drawable.Drawable;

public class AppItem {
    private String label;
    private String packageName;
    private Drawable icon;
    /**
     * Flipped by AppBypassClickListener and read by AppListAdapter to choose the check image.
     */
    private boolean checked = false;

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
