// Stand-in for the VPN server with an HTTP proxy front, on loopback; accounts file lines are user:password.
package openvpn;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnServer {
    private final ServerSocket server;
    private final File accountsFile;
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

    public VpnServer(int port, File accountsFile) throws IOException {
        this.accountsFile = accountsFile;
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Acceptor());
    }

    public static void main(String[] args) throws Exception {
        VpnServer server = new VpnServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("VpnServer on 127.0.0.1:" + server.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    public int getPort() {
        return this.server.getLocalPort();
    }

    public void close() {
        close(this.server);
        for (Socket s : this.clients) {
            close(s);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // ignore
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "VpnServer");
        t.setDaemon(true);
        t.start();
    }

    class Acceptor implements Runnable {
        private final VpnServer owner = VpnServer.this;

        @Override
        public void run() {
            try {
                while (true) {
                    Socket s = owner.server.accept();
                    owner.clients.add(s);
                    daemon(new Client(s));
                }
            } catch (IOException e) {
                // listener closed
            }
        }
    }

    class Client implements Runnable {
        private final VpnServer owner = VpnServer.this;
        private final Socket socket;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "UTF-8"));
                OutputStream out = this.socket.getOutputStream();
                String user = in.readLine();
                // Any CONNECT request gets a 200 answer and the link then goes straight to the
                // login lines, unlike an HTTP proxy, which would open a link to the named target.
                if (user != null && user.startsWith("CONNECT ")) {
                    String header;
                    do {
                        header = in.readLine();
                    } while (header != null && header.length() > 0);
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
                    user = in.readLine();
                }
                String password = in.readLine();
                boolean ok = password != null
                        && Files.readAllLines(owner.accountsFile.toPath()).contains(user + ":" + password);
                out.write((ok ? "OK\n" : "AUTH_FAILED\n").getBytes("UTF-8"));
                while (ok && in.read() >= 0) {
                    // keep the link until the client closes
                }
            } catch (IOException e) {
                // link ended
            }
            close(this.socket);
            owner.clients.remove(this.socket);
        }
    }
}
