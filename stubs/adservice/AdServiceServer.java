// Stands in for the remote ad service (api.adservice.example) on loopback: it serves the four
// endpoints HttpHandler calls, answering per app and platform from the class path resource
// /adservice/data.json. Point the app at it with the system property
// ad.service.host=<url()>.
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServiceServer {

    private static final Pattern AD_SWITCH = Pattern.compile("^/v1/commonServer/adSwitch/([^/]+)/([^/]+)$");
    private static final Pattern GET_AD_CONFIG = Pattern.compile("^/v2/commonServer/getAdConfig/([^/]+)/([^/]+)$");
    private static final String GET_CONFIG_DATA = "/v1/commonServer/getConfigData";
    private static final Pattern AGREEMENT_CONFIG = Pattern.compile("^/v2/commonServer/app-config/get-agreement-config/([^/]+)/([^/]+)$");

    private final HttpServer server;
    /**
     * The "apps" object of the data file, keyed "<appId>/<platformId>".
     */
    private final JSONObject apps;

    private AdServiceServer(HttpServer server, JSONObject apps) {
        this.server = server;
        this.apps = apps;
    }

    /**
     * Loads the data file from the class path (e.g. "/adservice/data.json") and starts listening
     * on 127.0.0.1 at an ephemeral port.
     */
    public static AdServiceServer start(String dataResource) {
        try {
            JSONObject data = new JSONObject(readResource(dataResource));
            HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            final AdServiceServer adServiceServer = new AdServiceServer(httpServer, data.getJSONObject("apps"));
            httpServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    adServiceServer.handle(exchange);
                }
            });
            httpServer.start();
            return adServiceServer;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("ad service stand-in failed to start", e);
        }
    }

    /**
     * For example "http://127.0.0.1:34567".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);

            Matcher m;
            if ((m = AD_SWITCH.matcher(path)).matches()) {
                if (checkMethod(exchange, method, "POST")) {
                    JSONObject app = findApp(exchange, m.group(1), m.group(2));
                    if (app != null) {
                        sendData(exchange, app.getJSONObject("ad_switch"));
                    }
                }
            } else if ((m = GET_AD_CONFIG.matcher(path)).matches()) {
                if (checkMethod(exchange, method, "GET")) {
                    JSONObject app = findApp(exchange, m.group(1), m.group(2));
                    if (app != null && !sendText(exchange, app.opt("ad_config"))) {
                        sendData(exchange, adConfig(app.getJSONArray("ad_config")));
                    }
                }
            } else if (GET_CONFIG_DATA.equals(path)) {
                if (checkMethod(exchange, method, "POST")) {
                    Map<String, String> form = parseForm(body);
                    JSONObject app = findApp(exchange, form.get("appId"), form.get("platformId"));
                    if (app != null && !sendText(exchange, app.opt("platform"))) {
                        // The platform fields sit at the top level, not under "data".
                        send(exchange, 200, app.getJSONObject("platform"));
                    }
                }
            } else if ((m = AGREEMENT_CONFIG.matcher(path)).matches()) {
                if (checkMethod(exchange, method, "POST")) {
                    JSONObject app = findApp(exchange, m.group(1), m.group(2));
                    if (app != null) {
                        if (signatureMatches(app.getString("app_key"), body)) {
                            if (!sendText(exchange, app.opt("agreement"))) {
                                sendData(exchange, app.getJSONObject("agreement"));
                            }
                        } else {
                            sendError(exchange, 401, "bad signature");
                        }
                    }
                }
            } else {
                sendError(exchange, 404, "not found");
            }
        } catch (Exception e) {
            sendError(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * Answers 404 {"code":404,"message":"app not found"} and returns null when the data file has
     * no "<appId>/<platformId>" entry.
     */
    private JSONObject findApp(HttpExchange exchange, String appId, String platformId) throws IOException {
        JSONObject app = apps.optJSONObject(appId + "/" + platformId);
        if (app == null) {
            sendError(exchange, 404, "app not found");
        }
        return app;
    }

    private boolean checkMethod(HttpExchange exchange, String method, String expected) throws IOException {
        if (expected.equalsIgnoreCase(method)) {
            return true;
        }
        sendError(exchange, 405, "method not allowed");
        return false;
    }

    /**
     * The data file may give ad_position as an object for readability; on the wire it is always
     * JSON text.
     */
    private static JSONArray adConfig(JSONArray entries) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i).toString());
            Object position = entry.opt("ad_position");
            if (position instanceof JSONObject) {
                entry.put("ad_position", position.toString());
            }
            result.put(entry);
        }
        return result;
    }

    /**
     * The body is JSON with app_id, event_time_client and signature. The signature must equal
     * Base64(HMAC-SHA1(app_key, app_id + event_time_client)), both sides trimmed.
     */
    private static boolean signatureMatches(String appKey, String body) {
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (JSONException e) {
            return false;
        }
        String signature = request.optString("signature", "").trim();
        String appId = request.optString("app_id", "");
        String eventTime = request.optString("event_time_client", "");
        if (signature.isEmpty() || appId.isEmpty() || eventTime.isEmpty()) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal((appId + eventTime).getBytes(StandardCharsets.UTF_8));
            String expected = Base64.getEncoder().encodeToString(digest).trim();
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                    signature.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void sendData(HttpExchange exchange, Object data) throws IOException, JSONException {
        JSONObject response = new JSONObject();
        response.put("code", 0);
        response.put("data", data);
        send(exchange, 200, response);
    }

    /**
     * An entry that the data file gives as a string is answered as that text with status 200, as
     * a service that answers with something other than its JSON; any other entry returns false.
     */
    private static boolean sendText(HttpExchange exchange, Object entry) throws IOException {
        if (!(entry instanceof String)) {
            return false;
        }
        byte[] bytes = ((String) entry).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        return true;
    }

    private static void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JSONObject response = new JSONObject();
        try {
            response.put("code", code);
            response.put("message", message);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, code, response);
    }

    private static void send(HttpExchange exchange, int code, JSONObject response) throws IOException {
        byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String readResource(String name) throws IOException {
        InputStream is = AdServiceServer.class.getResourceAsStream(name);
        if (is == null) {
            throw new IOException("missing class path resource " + name);
        }
        try {
            return new String(readAll(is), StandardCharsets.UTF_8);
        } finally {
            is.close();
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }
}
