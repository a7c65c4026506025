package com.garnovia.lawchat.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own servers (the REST server at URL.REST_URL, the gateway at
 * URL.HOME_URL_TOKEN, the web server at URL.HOME_URL_WEB, the soap server at URL.HOME_URL_SOAP and
 * the file server at URL.IMG_URL), and relays Rong IM messages for the Rong stand-in.
 * It listens on 127.0.0.1, plain HTTP and HTTPS on one port ({@link SharedPort}), and keeps
 * everything in memory ({@link Store}), starting with the reference lists of
 * stubs/server/data/reference.json (on the class path beside this class).
 * <p>
 * The app is pointed at it by the system property {@code lawchat.server} = {@link #baseUrl()},
 * read by URL.initUrl(); each base address then gets its own path prefix (REST, GATE, WEB, SOAP,
 * FILES below).
 * <p>
 * Every answer is JSON {"status":0,"info":…,"data":…}: 0 ok, -1 refused (wrong password, no such
 * user, missing value), -3 gateway token unknown (".do" paths; the app then fetches a new one
 * from /token/getToken.do and retries once), 409 user name taken. A path with no route gives
 * HTTP 404 (and a line on stderr), which the app shows as a network error.
 * <p>
 * Adding endpoints: write a class in this package implementing {@link Api} (see StartApi) and
 * add one line to {@link #apis()}. Handlers return Res.ok(data) / Res.err(status, info) /
 * Res.flat(fields); Req gives the parameters, the JSON body and uploaded files; Store the data.
 */
public class StubServer {

    /** URL.REST_URL */
    public static final String REST = "/plugins/restapi/v1";
    /** URL.HOME_URL_TOKEN (the gateway, ".do" paths) */
    public static final String GATE = "/facechat";
    /** URL.HOME_URL_WEB */
    public static final String WEB = "/web";
    /** URL.HOME_URL_SOAP (the app joins it without a slash) */
    public static final String SOAP = "/soap/";
    /** URL.IMG_URL: uploaded files are served back under it */
    public static final String FILES = "/files/";

    /** One line per area of the app. */
    static Api[] apis() {
        return new Api[]{
                new StartApi(),
                new LoginApi(),
                new RongRelay(),
                new NearApi(),
                new ChatApi(),
                new ContactsApi(),
                new MeApi(),
                new CirclesApi(),
                new MeListsApi(),
                new GroupsApi(),
                new WalletApi(),
                new GlobalApi(),
                new MarketApi(),
                new CityApi(),
        };
    }

    /** The endpoints of one area of the app. */
    public interface Api {
        void register(StubServer server);
    }

    /** Answers one request; the result is sent as JSON (see {@link Res}). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final String method, path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String m, String p) {
            if (!method.equals("*") && !method.equals(m)) return false;
            return path.endsWith("*") ? p.startsWith(path.substring(0, path.length() - 1)) : path.equals(p);
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store = new Store();
    private HttpServer http;
    private SharedPort port;

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        try (Reader in = new InputStreamReader(StubServer.class.getResourceAsStream("reference.json"), StandardCharsets.UTF_8)) {
            s.store.load(in);
        }
        for (Api api : apis()) {
            api.register(s);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.http.setExecutor(pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.port = new SharedPort(port, s.http.getAddress().getPort(), pool, s::serve);
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port.port();
    }

    public void stop() throws IOException {
        port.stop();
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** path is the full path, e.g. GATE + "/user/loginApp.do"; a path ending in "*" matches a prefix. */
    public void get(String path, Handler h) {
        routes.add(new Route("GET", path, h));
    }

    public void post(String path, Handler h) {
        routes.add(new Route("POST", path, h));
    }

    public void delete(String path, Handler h) {
        routes.add(new Route("DELETE", path, h));
    }

    /** Any method: for paths the app calls both ways. */
    public void any(String path, Handler h) {
        routes.add(new Route("*", path, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            Route route = null;
            for (Route r : routes) {
                if (r.matches(req.method(), req.path())) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                System.err.println("stub server: no route " + req.method() + " " + req.path());
                send(ex, 404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            if (req.path().endsWith(".do") && !req.path().equals(GATE + "/token/getToken.do")
                    && !store.validToken(req.header("token"))) {
                out = Res.err(-3, "token无效");
            } else {
                out = route.handler.handle(req);
            }
            if (out instanceof Res.Bytes) {
                Res.Bytes b = (Res.Bytes) out;
                send(ex, b.data == null ? 404 : 200, b.type, b.data == null ? new byte[0] : b.data);
            } else {
                send(ex, 200, "application/json;charset=UTF-8", Res.json(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * Runs the server alone: java ... StubServer [port]; prints the base URL for -Dlawchat.server
     * and the trust store an app process needs for HTTPS.
     */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        System.out.println("trust store: " + SharedPort.trustStore);
        Thread.currentThread().join();
    }
}
