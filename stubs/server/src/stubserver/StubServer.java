// Part of the stand-in for the cargo system's backend (which can't be had), written for this
// project: a small HTTP server on 127.0.0.1:80 answering the app's endpoints, plus the scale's
// TCP stand-in. Each area's endpoint class registers its routes; seed data in Seed, what the
// requests let it read in State.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int PORT = 80;
    static final boolean LOG = Boolean.getBoolean("stub.log");
    private static StubServer running;

    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    /** Prefix routes, longest prefix tried first (reverse order of the keys). */
    private final TreeMap<String, Handler> prefixes = new TreeMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private ScaleStub scale;

    private StubServer() {
    }

    /** JVM-wide key (in System properties) of the stopper of the server holding the port. */
    private static final String LIVE = "stubserver.live";
    private final Runnable stopper = this::stop;

    /**
     * Starts the server and the scale stand-in; later calls return the running one. Each Robolectric
     * sandbox loads its own copy of these classes, so a copy loaded elsewhere in the JVM that holds the
     * port is stopped first: the server in use always belongs to the caller's copy.
     */
    public static synchronized StubServer start() {
        Object live = System.getProperties().get(LIVE);
        if (running != null && live == running.stopper) return running;
        if (live instanceof Runnable) ((Runnable) live).run();
        running = null;
        Seed.all(); // fails early on a missing or bad seed folder
        StubServer s = new StubServer();
        for (Endpoints e : new Endpoints[]{new CoreEndpoints(), new ReceiveEndpoints(), new ContainerEndpoints(),
                new LabelEndpoints(), new FlightEndpoints(), new WithdrawEndpoints(), new BaggageEndpoints(),
                new MiscEndpoints()}) {
            e.register(s);
        }
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 64);
        } catch (BindException e) {
            throw new IllegalStateException("STUB: 127.0.0.1:" + PORT + " is already in use - is another stand-in"
                    + " server (another run or test JVM) still running? Stop it first.", e);
        } catch (Exception e) {
            throw new IllegalStateException("STUB: cannot open 127.0.0.1:" + PORT + ": " + e, e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.scale = new ScaleStub();
        running = s;
        System.getProperties().put(LIVE, s.stopper);
        return s;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (scale != null) scale.stop();
        synchronized (StubServer.class) {
            if (running == this) running = null;
        }
        System.getProperties().remove(LIVE, stopper);
    }

    /** The weight (kg) the scale stand-in and SCALE_GET_WEIGHT_URL report; below 0 = unstable ("N"). */
    public static void setWeight(double kg) {
        State.setWeight(kg);
    }

    /**
     * Routes method ("GET", "POST" or "*") and path (exact, case-sensitive; a full URL is cut to its
     * path) to h. A later registration for the same method and path replaces the earlier one.
     */
    public void on(String method, String path, Handler h) {
        if (exact.put(method + " " + pathOf(path), h) != null && LOG)
            System.err.println("STUB replaced route " + method + " " + pathOf(path));
    }

    /** Routes every path starting with prefix (when no exact route matches) to h. */
    public void onPrefix(String method, String prefix, Handler h) {
        synchronized (prefixes) {
            prefixes.put(pathOf(prefix) + " " + method, h);
        }
    }

    static String pathOf(String urlOrPath) {
        String p = urlOrPath;
        int i = p.indexOf("://");
        if (i >= 0) {
            int j = p.indexOf('/', i + 3);
            p = j < 0 ? "/" : p.substring(j);
        }
        int q = p.indexOf('?');
        return q >= 0 ? p.substring(0, q) : p;
    }

    private Handler find(String method, String path) {
        Handler h = exact.get(method + " " + path);
        if (h == null) h = exact.get("* " + path);
        if (h != null) return h;
        synchronized (prefixes) {
            for (Map.Entry<String, Handler> e : prefixes.descendingMap().entrySet()) {
                String k = e.getKey();
                int sp = k.lastIndexOf(' ');
                String m = k.substring(sp + 1);
                if (path.startsWith(k.substring(0, sp)) && (m.equals("*") || m.equals(method))) return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
        try {
            Req r = Req.parse(ex);
            what = r.method + " " + r.path;
            Handler h = find(r.method, r.path);
            if (h == null) {
                System.err.println("STUB 404 " + what);
                reply = Reply.http(404, "text/plain", "no stand-in for " + what);
            } else {
                Object o = h.handle(r);
                reply = o instanceof Reply ? (Reply) o : Reply.ok(o);
            }
        } catch (Throwable t) {
            System.err.println("STUB 500 " + what + ": " + t);
            t.printStackTrace();
            reply = Reply.http(500, "text/plain", "stand-in failed: " + t);
        }
        if (LOG) System.err.println("STUB " + what + " -> " + reply.status);
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (Exception e) {
            System.err.println("STUB could not answer " + what + ": " + e);
        } finally {
            ex.close();
        }
    }
}
