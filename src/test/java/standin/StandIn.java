package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test side of the stand-in server: start and re-seed it, read and set its state, break a path. */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the server (once) and re-seeds its state from the data file. */
    public static void fresh() throws Exception {
        StandInServer.start();
        call("reset");
    }

    public static JSONObject state() throws Exception {
        return new JSONObject(call("state"));
    }

    /** Sets one value of the state: path "a.b.c", value a JSON text such as "\"9.0.0\"" or "true". */
    public static void set(String path, String json) throws Exception {
        call("set?path=" + path + "&value=" + URLEncoder.encode(json, "UTF-8"));
    }

    /** The next request to the path (e.g. "/api.rsc/app01_login") is closed without an answer. */
    public static void drop(String path) throws Exception {
        drop(path, 1);
    }

    /**
     * The next count requests to the path are closed without an answer. Java's HttpURLConnection
     * sends a request once more when its connection closes unanswered, so such a client needs 2.
     */
    public static void drop(String path, int count) throws Exception {
        call("drop?path=" + path + "&count=" + count);
    }

    private static String call(String command) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.push-service.example/standin/" + command).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper, and waits for background work, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }
}
