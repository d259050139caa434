// Stand-in for the OpenVPN program and its tun device: a TCP link to the VPN server stand-in.
package openvpn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

import spt.w0pw0p.vpnlib.core.ConnectionStatus;

public class OpenVpnProgram {

    public interface Listener {
        void onState(String state, String message, ConnectionStatus level);
    }

    private final String config;
    private final String credentials;
    private final Listener listener;
    private final Socket socket = new Socket();
    private volatile boolean stopped;

    public OpenVpnProgram(String config, String username, String password, Listener listener) {
        this.config = config;
        this.credentials = username + "\n" + password + "\n";
        this.listener = listener;
    }

    /** Blocks until the link ends or stop() is called; always reports NOTCONNECTED last. */
    public void run() {
        String host = null;
        String proxy = null;
        int port = 0;
        int proxyPort = 0;
        String headers = "";
        String message = "";
        try {
            // Only the remote, http-proxy and CUSTOM-HEADER lines are read, and a later remote
            // line replaces an earlier one, unlike OpenVPN, which tries its remote entries in
            // order.
            for (String line : this.config.split("\n")) {
                String[] w = line.trim().split("\\s+", 4);
                if (w[0].equals("remote") && w.length > 2) {
                    host = w[1];
                    port = Integer.parseInt(w[2]);
                } else if (w[0].equals("http-proxy") && w.length > 2) {
                    proxy = w[1];
                    proxyPort = Integer.parseInt(w[2]);
                } else if (w[0].equals("http-proxy-option") && w.length > 3 && w[1].equals("CUSTOM-HEADER")) {
                    headers += w[2] + ": " + w[3] + "\r\n";
                }
            }
            String target = host + ":" + port;
            this.listener.onState("CONNECTING", "Connecting to " + target, ConnectionStatus.LEVEL_CONNECTING);
            this.socket.connect(proxy != null ? new InetSocketAddress(proxy, proxyPort) : new InetSocketAddress(host, port), 10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "UTF-8"));
            if (proxy != null) {
                this.send("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n" + headers + "\r\n");
                String status = in.readLine();
                if (status == null || !status.matches("HTTP/1\\.\\d 200( .*)?")) {
                    throw new IOException("Proxy answered: " + status);
                }
                String header;
                do {
                    header = in.readLine();
                } while (header != null && header.length() > 0);
            }
            // The name and password go as two plain text lines, unlike OpenVPN, which
            // authenticates inside its TLS control channel.
            this.send(this.credentials);
            String answer = in.readLine();
            if ("OK".equals(answer)) {
                this.listener.onState("CONNECTED", "Connected to " + target, ConnectionStatus.LEVEL_CONNECTED);
                // Incoming bytes are dropped and nothing is routed, unlike OpenVPN, which carries
                // packets through a tun device.
                while (in.read() >= 0) {
                    // the tunnel runs until the link ends
                }
            } else if ("AUTH_FAILED".equals(answer)) {
                this.listener.onState("AUTH_FAILED", "", ConnectionStatus.LEVEL_AUTH_FAILED);
            } else {
                throw new IOException("Server answered: " + answer);
            }
        } catch (Exception e) {
            message = this.stopped ? "" : String.valueOf(e.getMessage());
        }
        this.stop();
        this.listener.onState("NOTCONNECTED", message, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private void send(String text) throws IOException {
        this.socket.getOutputStream().write(text.getBytes("UTF-8"));
    }

    public void stop() {
        this.stopped = true;
        try {
            this.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
