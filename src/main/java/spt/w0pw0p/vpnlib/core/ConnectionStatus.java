/*
 * The connection levels that the VPN engine reports and that VpnStatus hands on to its listeners.
 */
package spt.w0pw0p.vpnlib.core;

public enum ConnectionStatus {
    LEVEL_CONNECTING,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED
}
