/*
 * Plain fields filled by Jackson and read by ServerStatusAdapter to draw each row.
 */
package spt.w0pw0p.vpnmod.objects;

// An entry of the status answer's "Server Online Status" list.
public class ServerStatus {
    public String Name;
    public boolean Online;
}
