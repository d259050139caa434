/*
 * Category chooses which getServersN list a server goes into, and Torrent decides whether torrent
 * clients block the connect.
 */
package spt.w0pw0p.vpnmod.objects;

// A server of the config's "Servers" list; the fields are named as the config's keys.
public class ServerWithID {
    public String Name;
    public String DomainOrIP;
    public String Flag;
    public int Category;
    public boolean Torrent;

    @Override
    public String toString() {
        return this.Name;
    }
}
