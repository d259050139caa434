/*
 * A fixed holder for an about screen: the app name, the version text and two lists of GridButtons,
 * main and footer, kept by reference as given.
 */
package spt.w0pw0p.vpnmod.objects;

import java.util.ArrayList;

public class About {
    public final String appName;
    public final String version;
    public final ArrayList<GridButton> buttons;
    public final ArrayList<GridButton> footerButtons;

    public About(String appName, String version, ArrayList<GridButton> buttons, ArrayList<GridButton> footerButtons) {
        this.appName = appName;
        this.version = version;
        this.buttons = buttons;
        this.footerButtons = footerButtons;
    }
}
