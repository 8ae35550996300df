/*
 * One StandInServer instance holds the state and the per-path drop counts, and the same handle
 * method serves both ports; the static started flag keeps a second start call from binding again.
 * handle reads the whole body first. Then, under the instance lock, it uses up a pending drop or
 * routes by path prefix to control, appApi, PushApi or the image file, so each request reads and
 * changes the state alone. The answer, a two-element array of status and body, is sent outside the
 * lock as PNG bytes or JSON text. A JSONException, which a missing key raises as well as bad text,
 * becomes 400, and any other exception becomes 500.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers this app talks to and that can't be had here: the app's API server
 * (form POSTs to /api.rsc/...) and the push SDK's server (/v1/sdk/...). It serves HTTPS on
 * 127.0.0.1 at the ports the code's URLs name (443 and 8443); the hosts file in stubs/data points
 * the code's host names here. State lives in memory, seeded from stubs/data/server-data.json, and
 * every answer is computed from the request and that state. Paths under /standin/ are for tests:
 * reset (re-seed), state (a copy of the state), set (one value of the state) and drop (close the
 * next connections to a path without an answer, as a broken network would).
 */
public class StandInServer {

    static final String PASSWORD = "stand-in";
    private static boolean started;

    private JSONObject state;
    private final Map<String, Integer> drops = new HashMap<>();

    /**
     * Starts the server once per process. When another class loader's copy already listens on the
     * ports, that copy serves and this call only returns.
     */
    public static synchronized void start() throws Exception {
        if (started) return;
        StandInServer server = new StandInServer();
        server.reset();
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        ssl.init(keys.getKeyManagers(), null, null);
        try {
            for (int port : new int[] {443, 8443}) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in server");
                    t.setDaemon(true);
                    return t;
                }));
                https.createContext("/", server::handle);
                https.start();
            }
        } catch (BindException e) {
            // already served by another copy of this class
        }
        started = true;
    }

    synchronized void reset() throws IOException, JSONException {
        state = new JSONObject(Files.readString(Path.of(System.getProperty("standin.data"))));
        drops.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object[] answer;
            synchronized (this) {
                Integer drop = drops.get(path);
                if (drop != null && drop > 0) {
                    drops.put(path, drop - 1);
                    exchange.close();
                    return;
                }
                if (path.startsWith("/standin/")) {
                    answer = control(path.substring(9), query(exchange.getRequestURI().getRawQuery()));
                } else if (path.startsWith("/api.rsc/")) {
                    answer = appApi(exchange, path.substring(9), query(body));
                } else if (path.startsWith("/v1/sdk/")) {
                    boolean get = "GET".equals(exchange.getRequestMethod());
                    answer = PushApi.answer(state, path.substring(8),
                            get ? new JSONObject(query(exchange.getRequestURI().getRawQuery())) : new JSONObject(body));
                } else if (path.startsWith("/images/")) {
                    answer = new Object[] {200, Files.readAllBytes(Path.of(System.getProperty("standin.data")).resolveSibling("image.png"))};
                } else {
                    answer = new Object[] {404, error("no such path")};
                }
            }
            send(exchange, (Integer) answer[0], answer[1]);
        } catch (JSONException e) {
            send(exchange, 400, error("bad JSON: " + e.getMessage()));
        } catch (Exception e) {
            send(exchange, 500, error(String.valueOf(e)));
        }
    }

    /** Writes the answer: an image's bytes, or JSON (or empty) text. */
    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object[] control(String command, Map<String, String> params) throws Exception {
        switch (command) {
            case "reset":
                reset();
                return new Object[] {200, new JSONObject()};
            case "state":
                return new Object[] {200, new JSONObject(state.toString())};
            case "set":
                // path "a.b.c" (a number names an array's element), value a JSON text: replaces one value
                String[] names = params.get("path").split("\\.");
                Object parent = state;
                for (int i = 0; i < names.length - 1; i++) {
                    parent = parent instanceof JSONArray ? ((JSONArray) parent).get(Integer.parseInt(names[i]))
                            : ((JSONObject) parent).get(names[i]);
                }
                ((JSONObject) parent).put(names[names.length - 1], new JSONArray("[" + params.get("value") + "]").get(0));
                return new Object[] {200, new JSONObject()};
            case "drop":
                drops.put(params.get("path"), Integer.parseInt(params.getOrDefault("count", "1")));
                return new Object[] {200, new JSONObject()};
            default:
                return new Object[] {404, error("no such command")};
        }
    }

    // ------------------------------------------------------------------------------------------
    // The app's API: form POSTs, answered as {"items":[{...}]} with every value a string, "1" in
    // "result" for success and "2" for an account that the request does not name.
    // ------------------------------------------------------------------------------------------

    private Object[] appApi(HttpExchange exchange, String name, Map<String, String> form) throws JSONException {
        JSONObject key = state.getJSONObject("apiKey");
        if (!key.getString("value").equals(exchange.getRequestHeaders().getFirst(key.getString("header")))) {
            return new Object[] {401, error("wrong API key")};
        }
        JSONObject versions = state.getJSONObject("versions");
        JSONObject item = new JSONObject();
        JSONObject account;
        switch (name) {
            case "app01_version":
                break;
            case "app01_login":
                account = account("mail", form.get("mailadd"));
                if (account == null || !account.getString("password").equals(form.get("password"))) {
                    return items(item.put("result", "2"));
                }
                account.put("token", form.getOrDefault("token", ""));
                copy(account, item, "user_name", "area", "member_no", "jc24_fusion", "rst_fusion");
                break;
            case "app01_autologin":
                account = byToken(form);
                if (account == null) return items(item.put("result", "2"));
                copy(account, item, "user_name", "member_no", "area", "jc24_fusion", "rst_fusion");
                break;
            case "app01_verify":
                account = byToken(form);
                if (account == null) return items(item.put("result", "2"));
                copy(account, item, "unread");
                break;
            case "app01_top":
                account = byToken(form);
                if (account == null) return items(item.put("result", "2"));
                String service = "jc24".equals(form.get("service")) ? "jc24" : "rst";
                copy(account, item, "user_name", "member_no", "point", "last_add_date", "limit_days", "limit_days_view");
                item.put("fusion", account.getString(service + "_fusion"));
                break;
            case "app01_rsttop":
            case "app01_jc24top":
                account = account("member_no", form.get("member_no"));
                if (account == null) return items(item.put("result", "2"));
                copy(account, item, "con_point", "last_used_date", "limit_days", "limit_days_view");
                break;
            case "app01_rstQR":
            case "app01_jc24QR":
                account = account("member_no", form.get("member_no"));
                if (account == null) return items(item.put("result", "2"));
                int issued = account.optInt("qr_issued") + 1;
                account.put("qr_issued", issued);
                item.put("qr_code", name.substring(6, name.length() - 2) + "-" + account.getString("member_no") + "-" + issued);
                break;
            case "app01_account":
                account = byToken(form);
                if (account == null) return items(item.put("result", "2"));
                copy(account, item, "user_name", "user_name_kana", "birthday", "zip_code", "address1", "address2",
                        "phone_no", "member_no", "jc24_fusion", "rst_fusion");
                item.put("mail_add", account.getString("mail"));
                break;
            case "PreReg":
                String mail = form.get("mailadd");
                if (mail == null || !mail.contains("@")) return new Object[] {400, error("no mail address")};
                state.getJSONArray("preRegistered").put(mail);
                return items(item.put("result", "1"));
            case "fusion":
                account = byToken(form);
                if (account == null || form.get("cardno") == null || form.get("authkey") == null) {
                    return new Object[] {400, error("no such account or card")};
                }
                account.put(("jc24".equals(form.get("service")) ? "jc24" : "rst") + "_fusion", "1");
                return new Object[] {204, ""};
            default:
                return new Object[] {404, error("no such API")};
        }
        item.put("result", "1");
        copy(versions, item, "now_version", "need_version");
        return items(item);
    }

    private static Object[] items(JSONObject item) throws JSONException {
        return new Object[] {200, new JSONObject().put("items", new JSONArray().put(item))};
    }

    private static void copy(JSONObject from, JSONObject to, String... names) throws JSONException {
        for (String name : names) {
            to.put(name, from.getString(name));
        }
    }

    /** The account whose field holds the value, or null. */
    private JSONObject account(String field, String value) throws JSONException {
        JSONArray accounts = state.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString(field).equals(value)) return accounts.getJSONObject(i);
        }
        return null;
    }

    private JSONObject byToken(Map<String, String> form) throws JSONException {
        JSONObject account = account("mail", form.get("mailadd"));
        String token = form.get("token");
        return account != null && token != null && !token.isEmpty() && token.equals(account.getString("token")) ? account : null;
    }

    private static Map<String, String> query(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
