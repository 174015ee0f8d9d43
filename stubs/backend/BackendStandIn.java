// Stands in for the SDK maker's own server (stats, remote config, device id, install/sign, account);
// it is not that server. A loopback HTTP server (127.0.0.1, free port) that records each request and
// answers the envelope app.network.HttpCallback parses: {"status":1,"msg":"","data":"<JSON as a string>"}.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * With the hidden strings every endpoint is url() itself and every form key is "", so requests can't be
 * told apart: any path not named below gets an answer that fits both the device-id and login readers.
 * A test that points an AppConfig.ServerUrls field at url() + one of the names below gets that kind's answer;
 * a SAVE_DATA request's last form field becomes the GET_DATA answer. Each DID answer issues a new random device id
 * with the request's time as install_time, each LOGIN answer a new token and uid, any other path's answer both;
 * each Request keeps the data it was answered.
 */
public class BackendStandIn {

    public static final String DID = "did";
    public static final String INSTALL = "install";
    public static final String SIGN = "sign";
    public static final String LOGIN = "login";
    public static final String GET_DATA = "getData";
    public static final String SAVE_DATA = "saveData";
    public static final String CONFIG = "config";
    public static final String MEDIATION = "mediation";
    public static final String STAT = "stat";

    /** One received request: its path, its form fields and the data answered. */
    public static class Request {
        public final String path;
        public final Map<String, String> form;
        public final String data;

        Request(String path, Map<String, String> form, String data) {
            this.path = path;
            this.form = form;
            this.data = data;
        }

        @Override
        public String toString() {
            return path + " " + form;
        }
    }

    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> answers = new HashMap<>();
    private HttpServer server;
    private Integer failStatus;
    private String failMsg;

    public BackendStandIn() {
        answers.put(INSTALL, "");
        answers.put(SIGN, "");
        answers.put(GET_DATA, "");
        answers.put(SAVE_DATA, "");
        answers.put(CONFIG, "{}");
        answers.put(MEDIATION, "{}");
        answers.put(STAT, "");
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base address with a trailing slash, for SdkConfig.mainUri / logUri. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        server.stop(0);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The next request, whatever it is, is answered with this status and message. */
    public synchronized void failNext(int status, String msg) {
        failStatus = status;
        failMsg = msg;
    }

    /** Sets the data answered for one of the names above (e.g. the remote-config JSON for CONFIG). */
    public synchronized void answer(String name, String data) {
        answers.put(name, data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);

        JsonObject envelope = new JsonObject();
        synchronized (this) {
            String data = "";
            if (failStatus != null) {
                envelope.addProperty("status", failStatus);
                envelope.addProperty("msg", failMsg);
                envelope.addProperty("data", "");
                failStatus = null;
            } else {
                if (name.equals(SAVE_DATA) && !form.isEmpty()) {
                    answers.put(GET_DATA, new ArrayList<>(form.values()).get(form.size() - 1));
                }
                data = answers.containsKey(name) ? answers.get(name) : issue(name);
                envelope.addProperty("status", 1);
                envelope.addProperty("msg", "");
                envelope.addProperty("data", data);
            }
            requests.add(new Request(path, Collections.unmodifiableMap(form), data));
        }
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A new device id issued now (DID), a new login (LOGIN), or both (any other path). */
    private static String issue(String name) {
        JsonObject data = new JsonObject();
        if (!name.equals(LOGIN)) {
            data.addProperty("did", UUID.randomUUID().toString());
            data.addProperty("install_time", String.valueOf(System.currentTimeMillis()));
            data.addProperty("abslot", 0);
            data.addProperty("gen_time", 0);
        }
        if (!name.equals(DID)) {
            data.addProperty("token", UUID.randomUUID().toString());
            data.addProperty("uid", UUID.randomUUID().toString());
            data.addProperty("identity_type", "standin");
            data.addProperty("is_new", false);
        }
        return data.toString();
    }
}
