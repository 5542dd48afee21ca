/*
 * Parses one exchange eagerly in the constructor. The raw path is split into segments for route
 * matching. Query parameters are read first and body parameters second, so a body value replaces a
 * query value with the same name. Multipart parts with a filename go to files. A session is found
 * by the SID cookie, or a new one is created and announced with a Set-Cookie header.
 */
package stub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the stub server: its path, parameters (query, form or multipart), uploaded files and
 * the session that its cookie names.
 */
public class Request {
    public final String method;
    public final String path;
    public final String[] segments;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final JSONObject session;
    private final StubServer server;
    private final HttpExchange exchange;

    Request(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        segments = path.substring(1).split("/");
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        }
        session = findSession();
    }

    boolean matches(String pattern) {
        if (pattern.endsWith("/**")) {
            return path.startsWith(pattern.substring(0, pattern.length() - 2));
        }
        String[] parts = pattern.substring(1).split("/");
        if (parts.length != segments.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("*") && !parts[i].equals(segments[i])) {
                return false;
            }
        }
        return true;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The logged-in user: by the token header, else by the session. */
    public JSONObject user() {
        String token = header("token");
        if (token != null && server.usersByToken.containsKey(token)) {
            return server.usersByToken.get(token);
        }
        return (JSONObject) session.get("user");
    }

    /** Whose data this is: the user's uid, else the device's guid. */
    public String owner() {
        JSONObject user = user();
        return user != null ? user.getString("uid") : "guid:" + header("guid");
    }

    private JSONObject findSession() {
        String cookies = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair[0].equals("SID") && pair.length == 2 && server.sessions.containsKey(pair[1])) {
                return server.sessions.get(pair[1]);
            }
        }
        String id = StubServer.newId();
        JSONObject session = new JSONObject();
        server.sessions.put(id, session);
        exchange.getResponseHeaders().add("Set-Cookie", "SID=" + id + "; Path=/");
        return session;
    }

    private void parseUrlEncoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            // Dropping the last two characters removes the CRLF that comes before the next
            // boundary.
            String content = part.substring(split + 4, part.length() - 2);
            String name = between(head, "name=\"", "\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start) + start.length();
        return text.substring(from, text.indexOf(end, from));
    }
}
