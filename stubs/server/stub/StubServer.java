package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: a small working server for every host name
 * in stubs/hosts, over HTTP on port 80 and over HTTPS on port 443 with the self-signed certificate for
 * those names in stubs/server/server.p12 (the JVM that runs the app trusts it). It keeps its state in
 * memory, starts from the seed data in stubs/server/seed.json, and computes its answers from the
 * requests.
 */
public class StubServer {

    /** Answers one request with the object to send as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static StubServer instance;

    public final JSONObject seed;
    /** Users by token, and sessions (a map each) by their cookie. */
    public final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> usersByPhone = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    /** Each request served, in order, as "scheme method path", e.g. "https POST /v0/Sso/signIn". */
    public final Queue<String> served = new ConcurrentLinkedQueue<>();
    private HttpServer http;
    private HttpsServer https;

    private StubServer() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        route("GET", "/img/**", null);
        HomeApi.register(this);
        ArchivesApi.register(this);
        AccountApi.register(this);
        DetectApi.register(this);
        InquiryApi.register(this);
        NewsApi.register(this);
        MyApi.register(this);
        SocialApi.register(this);
        WebApi.register(this);
    }

    /** Starts the server once per JVM (again after {@link #stop()}) and returns it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        if (instance.http == null) {
            instance.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            instance.http.createContext("/", instance::serve);
            instance.http.start();
        }
        if (instance.https == null) {
            instance.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            instance.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            instance.https.createContext("/", instance::serve);
            instance.https.start();
        }
        return instance;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (FileInputStream in = new FileInputStream("stubs/server/server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            // Sets up the JDK's TLS tables now, before Robolectric puts Conscrypt first among the security
            // providers: built later, they fail on Conscrypt's EC parameters.
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Adds a route; "*" in the pattern matches one path segment, a final "**" the rest. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Object[]{method, pattern, handler});
    }

    public static JSONObject ok(Object data) {
        JSONObject json = new JSONObject();
        json.put("errcode", "0");
        json.put("errmsg", "成功");
        json.put("data", data);
        return json;
    }

    public static JSONObject error(String code, String message) {
        JSONObject json = new JSONObject();
        json.put("errcode", code);
        json.put("errmsg", message);
        return json;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(this, exchange);
            served.add((exchange instanceof HttpsExchange ? "https " : "http ") + request.method + " " + request.path);
            for (Object[] route : routes) {
                if (route[0].equals(request.method) && request.matches((String) route[1])) {
                    if (route[2] == null) {
                        send(exchange, 200, "image/png", placeholder(request.path));
                    } else {
                        Object answer = ((Handler) route[2]).handle(request);
                        if (answer == null) {
                            break;
                        } else if (answer instanceof String) {
                            send(exchange, 200, "text/html;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
                        } else if (answer instanceof byte[]) {
                            send(exchange, 200, "image/jpeg", (byte[]) answer);
                        } else {
                            send(exchange, 200, "application/json;charset=utf-8",
                                    JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    return;
                }
            }
            send(exchange, 404, "text/plain", ("no route " + request.method + " " + request.path).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    /** A placeholder picture for an image path: one solid colour taken from the name. */
    static byte[] placeholder(String path) throws IOException {
        // A resized picture (name_w<width>_h<height>.ext) is served as its base image.
        path = path.replaceAll("_w\\d+_h\\d+(\\.\\w+)$", "$1");
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Registers a new account with a fresh uid and token. */
    public JSONObject newUser(String phone, String password) {
        JSONObject user = new JSONObject();
        user.put("uid", String.valueOf(10000 + usersByPhone.size() + 1));
        user.put("token", newId());
        user.put("phone", phone);
        user.put("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.put("passwd", hash(password));
        user.put("time", System.currentTimeMillis() / 1000);
        usersByPhone.put(phone, user);
        usersByToken.put(user.getString("token"), user);
        return user;
    }

    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
