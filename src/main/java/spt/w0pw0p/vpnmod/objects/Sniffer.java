/*
 * Holds an installed capture app's package name, display label and icon as read from the package
 * manager. toString gives the label, so the objects can go straight into an ArrayAdapter.
 */
package spt.w0pw0p.vpnmod.objects;

import android.graphics.drawable.Drawable;

// An installed packet sniffer app.
public class Sniffer {
    private final String packageName;
    private final String label;
    private final Drawable icon;

    public Sniffer(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
