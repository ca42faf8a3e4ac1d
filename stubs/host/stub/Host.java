/*
 * The host side of a run: starts the server stand-in, points the app at it, grants what a user
 * grants and lets the main looper run until a condition holds (Robolectric's looper is paused).
 */
package stub;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    public static StubServer server;

    /** A fresh server stand-in for this run, with the app pointed at it. */
    public static StubServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start();
        server.pointApp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS,
                Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoogleAnalytics.getInstance(app).setDryRun(true);
        ShadowGooglePlayServicesUtil.status = com.google.android.gms.common.ConnectionResult.SUCCESS;
        return server;
    }

    /** The app server's address on another server that answers every request with this body. */
    public static String answering(String body) throws IOException {
        return answering(body, body.getBytes(StandardCharsets.UTF_8).length);
    }

    /** As above, announcing this many bytes: a shorter body is a reply cut off on the way. */
    public static String answering(String body, int length) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, length);
            ex.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            ex.getResponseBody().flush();
            ex.close();
        });
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort() + "/tracupdate/Json_index.php";
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
