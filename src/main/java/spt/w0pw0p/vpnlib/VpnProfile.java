/*
 * A serializable VPN profile: a base config text plus the chosen server, port, extra options and
 * credentials, which getConfigFile merges into the text handed to the VPN engine. The UUID is made
 * once per object and is the key that ProfileManager stores the profile under.
 */
package spt.w0pw0p.vpnlib;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    private final UUID mUuid = UUID.randomUUID();
    public String mName;
    public String mConfig;
    public String mServerName;
    public String mServerPort;
    public String mCustomConfigOptions;
    public String mUsername;
    public String mPassword;

    public VpnProfile(String name) {
        this.mName = name;
    }

    public String getUUIDString() {
        return this.mUuid.toString();
    }

    /** The config text with its remote lines replaced by the chosen server, then the custom options. */
    public String getConfigFile() {
        StringBuilder sb = new StringBuilder();
        if (this.mConfig != null) {
            for (String line : this.mConfig.split("\n")) {
                // A line counts as a remote line when its first word is remote, so "  remote a
                // 1194" is dropped but "# remote a" is kept.
                if (!line.trim().split("\\s+")[0].equals("remote")) {
                    sb.append(line).append('\n');
                }
            }
        }
        sb.append("remote ").append(this.mServerName).append(' ').append(this.mServerPort).append('\n');
        if (this.mCustomConfigOptions != null) {
            // The custom options are appended as they are, with no newline added after them.
            sb.append(this.mCustomConfigOptions);
        }
        return sb.toString();
    }
}
