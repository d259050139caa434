/*
 * One labelled button with an icon resource id and its click listener, all fixed at construction.
 */
package spt.w0pw0p.vpnmod.objects;

import android.view.View;

public class GridButton {
    public final String label;
    public final int icon;
    public final View.OnClickListener listener;

    public GridButton(String label, int icon, View.OnClickListener listener) {
        this.label = label;
        this.icon = icon;
        this.listener = listener;
    }
}
