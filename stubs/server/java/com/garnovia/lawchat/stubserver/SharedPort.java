package com.garnovia.lawchat.stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Part of the stand-in for the app's servers (see StubServer). net/HttpsReq turns every address
 * into https on the same host and port, so the server's one port answers both plain HTTP and TLS:
 * each connection is sent by its first byte (22 opens a TLS handshake) to an inner HTTP or HTTPS
 * listener. The certificate is self-signed for 127.0.0.1, made with the JDK's keytool, and
 * javax.net.ssl.trustStore is set to it, so the app's HTTPS client in this JVM trusts it (a
 * separate app process needs -Djavax.net.ssl.trustStore=&lt;trustStore&gt; -Djavax.net.ssl.trustStorePassword=changeit).
 */
class SharedPort {

    static final String PASSWORD = "changeit";
    static File trustStore;

    private final ServerSocket front;
    private final ExecutorService pool;
    private final int httpPort;
    private int httpsPort = -1;
    private HttpsServer https;

    SharedPort(int port, int httpPort, ExecutorService pool, HttpHandler handler) throws IOException {
        this.pool = pool;
        this.httpPort = httpPort;
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.setExecutor(pool);
            https.createContext("/", handler);
            https.start();
            httpsPort = https.getAddress().getPort();
        } catch (Exception e) {
            System.err.println("stub server: no https (" + e + ")");
        }
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::accept);
    }

    int port() {
        return front.getLocalPort();
    }

    void stop() throws IOException {
        front.close();
        if (https != null) {
            https.stop(0);
        }
    }

    private static synchronized SSLContext tls() throws Exception {
        if (trustStore == null) {
            File f = File.createTempFile("stubserver", ".p12");
            f.delete();
            f.deleteOnExit();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "EC", "-alias", "stub", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", f.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
            Req.readAll(p.getInputStream());
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            trustStore = f;
            System.setProperty("javax.net.ssl.trustStore", f.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket in = front.accept();
                pool.execute(() -> route(in));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void route(Socket in) {
        try {
            int first = in.getInputStream().read();
            if (first < 0) {
                in.close();
                return;
            }
            Socket out = new Socket("127.0.0.1", first == 22 && httpsPort > 0 ? httpsPort : httpPort);
            out.getOutputStream().write(first);
            pool.execute(() -> pipe(out, in));
            pipe(in, out);
        } catch (IOException e) {
            close(in);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
