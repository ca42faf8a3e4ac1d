/*
 * Stand-in for the app's server (Json_index.php, friend_json.php, the events feed, the pictures) and
 * for Google's directions and places web services. A small in-memory HTTP server on 127.0.0.1 that
 * does the real work on what it is sent; each area of the app has its own Api class beside this one.
 */
package stub;

import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.utils.URLs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** One area's requests: answers a String (JSON or text) or byte[] (a picture), or null when not its own. */
    public interface Api {
        Object handle(Request r) throws Exception;
    }

    /** A request: its path and the parameters of its query and form body together. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final StubServer server;

        Request(String path, Map<String, String> params, StubServer server) {
            this.path = path;
            this.params = params;
            this.server = server;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String tag() {
            return get("tag");
        }
    }

    /** Registered users, each a record of named fields (id, name, mobile, email, password, pin, ...). */
    public final List<Map<String, String>> users = new ArrayList<>();
    private final List<Api> apis = new ArrayList<>();
    private final HttpServer http;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        apis.add(new AccountApi());
        apis.add(new MapApi());
        apis.add(new ChatApi());
        apis.add(new EventApi());
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points every address setting of the app at this server. */
    public void pointApp() {
        URLs.BASE_URL = base() + "/tracupdate/Json_index.php";
        URLs.BASE_FRND_URL = base() + "/tracupdate/friend_json.php";
        URLs.PICTURE_URL = base() + "/tracupdatedata/picture/";
        URLs.EVENTS_URL = base() + "/events";
        URLs.DIRECTIONS_URL = base() + "/maps/api/directions/json";
        URLs.PLACES_URL = base() + "/maps/api/place/";
        Global.url_registration = URLs.BASE_URL;
        Global.url_login = URLs.BASE_URL;
    }

    /** The first user whose field has the value, or null. */
    public synchronized Map<String, String> user(String field, String value) {
        for (Map<String, String> u : users) {
            if (value != null && value.equals(u.get(field))) {
                return u;
            }
        }
        return null;
    }

    /** Adds a user with the next id and returns it. */
    public synchronized Map<String, String> addUser() {
        Map<String, String> u = new HashMap<>();
        u.put("id", String.valueOf(users.size() + 1));
        users.add(u);
        return u;
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        Request r = new Request(ex.getRequestURI().getPath(), params, this);
        Object answer = null;
        int status = 200;
        try {
            synchronized (this) {
                for (Api api : apis) {
                    answer = api.handle(r);
                    if (answer != null) {
                        break;
                    }
                }
            }
            if (answer == null && r.path.endsWith("Json_index.php") && r.tag().isEmpty()) {
                answer = "{}"; // the reachability probe
            }
            if (answer == null) {
                status = 404;
                answer = "{\"success\":0,\"message\":\"unknown request\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"success\":0,\"message\":\"" + e + "\"}";
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
