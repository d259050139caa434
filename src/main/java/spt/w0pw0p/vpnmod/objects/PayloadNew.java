/*
 * Filled by Jackson from the config's JSON, so the field names must match its keys; toString gives
 * the name for list and spinner rows.
 */
package spt.w0pw0p.vpnmod.objects;

// A network of the config's "Payloads" list; Payload holds one header line per line.
public class PayloadNew {
    public String Name;
    public String Proxy;
    public String Port;
    public String Payload;
    public boolean ShowText;
    public String Text;

    @Override
    public String toString() {
        return this.Name;
    }
}
