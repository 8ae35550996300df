/*
 * Tests HttpSessionManager's get, post and upload against a local HttpServer on a free port that
 * echoes each request back. Answers reach the callback through the main looper, so awaitCallback
 * runs the looper while polling until one callback has arrived; cb stores its arguments in fields
 * for the asserts. Two latches hold the /slow request open for the cancellation test, and @After
 * releases them so the handler thread does not block.
 */
package jp.co.calrotec.framework.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.calrotec.framework.CacheFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpSessionManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Opened by the server handler once it has the /slow request.
     */
    private final CountDownLatch slowReceived = new CountDownLatch(1);
    /**
     * Holds /slow until the test or stopServer releases it.
     */
    private final CountDownLatch slowRelease = new CountDownLatch(1);
    private final HttpSessionManager manager = new HttpSessionManager();
    private int calls;
    private int code;
    private String contents;
    /**
     * Runs when the test thread idles the main looper, so these plain fields are read on the
     * thread that wrote them.
     */
    private final HttpSessionManager.HttpSessionManagerCallback cb = (c, s) -> { calls++; code = c; contents = s; };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from it once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers method, the X-Key header and the body; /missing answers 404; /slow waits
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow")) {
                slowReceived.countDown();
                // Waits at most 5 s; an interruption simply ends the wait.
                try { slowRelease.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            }
            // The answer is "METHOD header body"; with no X-Key header the middle word is null.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Key") + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // /missing still sends a body with its 404, so tests can check that the manager drops
            // it.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Releases a held /slow handler before stopping, so the server's handler thread is not
        // left waiting.
        slowRelease.countDown();
        server.stop(0);
    }

    /**
     * Polls for up to 5 s, idling the main looper to deliver posted callbacks and sleeping so that
     * the request thread can run; then requires exactly one callback.
     */
    private void awaitCallback() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (calls == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("callbacks", 1, calls);
    }

    /**
     * Returns a mutable HashMap, which the manager's parameters take.
     */
    private static HashMap<String, String> map(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void getAndPostDeliverTheAnswer() throws Exception {
        manager.get(base + "/echo", map("X-Key", "k1"), 5000, 5000, cb);
        awaitCallback();
        assertEquals(HttpSessionResult.Success, code);
        // The trailing space comes from the empty body of a GET.
        assertEquals("GET k1 ", contents);

        // Reset before each request, because awaitCallback waits for calls to leave 0.
        calls = 0;
        // The body must arrive unchanged, with %40 still encoded.
        manager.post(base + "/echo", map("X-Key", "k2"), "mail=a%40b.jp&pw=1", 5000, 5000, cb);
        awaitCallback();
        assertEquals(HttpSessionResult.Success, code);
        assertEquals("POST k2 mail=a%40b.jp&pw=1", contents);
    }

    @Test
    public void uploadSendsFieldsAndFileFromContentUri() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CacheFileProvider.class, "fw.files");
        Uri uri = CacheFileProvider.put(context, "note.txt", "hello file");

        // no progress callback: the upload runs to its end
        manager.upload(context, base + "/echo", uri, map("token", "t1"), 5000, 5000, cb, null);
        awaitCallback();
        assertEquals(HttpSessionResult.Success, code);
        // Multipart checks: the token field part, the file part named filename.txt rather than the
        // source name note.txt, and the 10 bytes of "hello file" followed by a boundary.
        assertTrue(contents, contents.contains("name=\"token\"\r\n\r\nt1\r\n"));
        assertTrue(contents, contents.contains("filename=filename.txt\r\n"));
        assertTrue(contents, contents.contains("Content-Length: 10\r\n\r\nhello file\r\n--"));

        // a progress callback answering false aborts
        calls = 0;
        int[] progress = new int[2];
        // The progress callback answers false at once, which must abort the upload.
        manager.upload(context, base + "/echo", uri, map("token", "t1"), 5000, 5000, cb,
                (read, total) -> { progress[0] = read; progress[1] = total; return false; });
        awaitCallback();
        assertEquals(HttpSessionResult.ConnectionError, code);
        // Progress was reported and then stopped partway: more than 0 bytes read, but fewer than
        // the total.
        assertTrue(progress[0] > 0 && progress[0] < progress[1]);
    }

    @Test
    public void failuresGiveStatusOrErrorCodeWithNullContents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CacheFileProvider.class, "fw.files");
        Uri uri = CacheFileProvider.put(context, "note.txt", "hello file");
        int closedPort;
        // Takes a free port and closes the socket again, so connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) { closedPort = socket.getLocalPort(); }
        String refused = "http://127.0.0.1:" + closedPort + "/echo";

        for (String url : new String[] {base + "/missing", refused}) {
            // A 404 gives NotFoundError and a refused connection gives ConnectionError; contents
            // is null in both cases, even though /missing sends a body.
            int expected = url.equals(refused) ? HttpSessionResult.ConnectionError : HttpSessionResult.NotFoundError;
            calls = 0;
            manager.get(url, null, 5000, 5000, cb);
            awaitCallback();
            assertEquals("get " + url, expected, code);
            assertNull(contents);
            calls = 0;
            manager.post(url, null, "a=1", 5000, 5000, cb);
            awaitCallback();
            assertEquals("post " + url, expected, code);
            assertNull(contents);
            calls = 0;
            // upload gets an empty map where get and post get null.
            manager.upload(context, url, uri, new HashMap<>(), 5000, 5000, cb, null);
            awaitCallback();
            assertEquals("upload " + url, expected, code);
            assertNull(contents);
        }

        // a malformed URL answers at once
        calls = 0;
        // No awaitCallback: a URL that cannot be parsed must call back at once, on the calling
        // thread, with ParameterError.
        manager.post("no url", null, "a=1", 5000, 5000, cb);
        assertEquals(1, calls);
        assertEquals(HttpSessionResult.ParameterError, code);
        assertNull(contents);
    }

    @Test
    public void cancelledRequestNeverCallsBack() throws Exception {
        manager.post(base + "/slow", null, "a=1", 5000, 5000, cb);
        // Waits until the server holds the request, so the cancel hits a request that is in
        // flight.
        assertTrue(slowReceived.await(5, TimeUnit.SECONDS));
        manager.cancel();
        slowRelease.countDown();
        // Keeps running the main looper for 500 ms, so a callback posted after the release would
        // run and be counted.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(0, calls);
    }
}
