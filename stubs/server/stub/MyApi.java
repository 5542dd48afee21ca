/*
 * Serves the my-tab routes from in-memory state. register binds each path to a handler. Avatars
 * decoded from a sized PNG data string are kept in avatars and served back by their path, and
 * feedback is appended to feedbacks. putLatestBmi reads the last BMI record that DetectApi keeps
 * for an owner.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The my tab: the BMI in the user's profile, avatar upload, feedback, the app's latest version and its download,
 * and the list of signed-up users.
 */
public class MyApi {

    /** Feedback as received: owner, contact, feedback, time (seconds). */
    public static final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    /** Uploaded avatars (PNG) by their path. */
    public static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    private static final Pattern AVATAR = Pattern.compile("w(\\d+)h(\\d+)-data:image/png;base64,(.*)", Pattern.DOTALL);
    /** BMI ranges of the detect routes' figuireOfBMI 0–4. */
    private static final String[] BMI_DESCRIBE = {"偏瘦", "完美", "健康", "超重", "肥胖"};

    static void register(StubServer server) {
        server.route("POST", "/v0/User/avatar", MyApi::avatar);
        server.route("GET", "/v0/User/avatar/file/*", request -> avatars.get(request.path));
        server.route("POST", "/v0/User/feedback", MyApi::feedback);
        server.route("GET", "/v0/App/version", request -> version(server));
        server.route("GET", "/v0/App/download/*", request -> apk(server.seed.getJSONObject("appVersion").getIntValue("versionNumber")));
        server.route("GET", "/v0/BigData/signUpInvitation", request -> customers(server, request));
    }

    /** Puts BMI and BMIDescribe of the user's latest BMI check into the profile; false when there is none. */
    static boolean putLatestBmi(String uid, JSONObject profile) {
        List<JSONObject> checks = bmiChecks(uid);
        if (checks == null || checks.isEmpty()) {
            return false;
        }
        JSONObject latest = checks.get(checks.size() - 1);
        profile.put("BMI", latest.getString("BMI"));
        profile.put("BMIDescribe", BMI_DESCRIBE[latest.getIntValue("figuireOfBMI")]);
        return true;
    }

    /** The owner's BMI checks, oldest first, as the detect routes keep them. */
    private static List<JSONObject> bmiChecks(String owner) {
        return DetectApi.bmiRecords.get(owner);
    }

    /** avatarBase64 = "w&lt;width&gt;h&lt;height&gt;-data:image/png;base64,&lt;data&gt;", spaces sent as %20. */
    private static Object avatar(Request request) throws Exception {
        JSONObject user = request.user();
        if (user == null) {
            return StubServer.error("2", "请先登录");
        }
        Matcher m = AVATAR.matcher(String.valueOf(request.param("avatarBase64")));
        if (!m.matches()) {
            return StubServer.error("1", "头像格式不正确");
        }
        byte[] png = Base64.getMimeDecoder().decode(m.group(3).replace("%20", " "));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        if (image == null || image.getWidth() != Integer.parseInt(m.group(1))
                || image.getHeight() != Integer.parseInt(m.group(2))) {
            return StubServer.error("1", "头像格式不正确");
        }
        String path = "/v0/User/avatar/file/" + user.getString("uid") + "_" + StubServer.newId() + ".png";
        avatars.put(path, png);
        String url = "http://api.service.example" + path;
        user.put("avatar", url);
        JSONObject data = new JSONObject();
        data.put("avatarUrl", url);
        return StubServer.ok(data);
    }

    private static Object feedback(Request request) {
        String text = request.param("feedback");
        if (text == null || text.trim().isEmpty()) {
            return StubServer.error("1", "请输入您的宝贵建议");
        }
        JSONObject item = new JSONObject();
        item.put("owner", request.owner());
        item.put("contact", request.param("contact"));
        item.put("feedback", text);
        item.put("time", System.currentTimeMillis() / 1000);
        feedbacks.add(item);
        return StubServer.ok(null);
    }

    private static Object version(StubServer server) {
        JSONObject current = server.seed.getJSONObject("appVersion");
        int number = current.getIntValue("versionNumber");
        JSONObject data = new JSONObject();
        data.put("versionNumber", number);
        data.put("info", current.getString("info"));
        data.put("downloadUrl", "http://api.assistant-app.example/v0/App/download/" + number + "_EHealth.apk");
        return StubServer.ok(data);
    }

    /** The package of a version: a fixed 256 KB made from its number. */
    public static byte[] apk(int versionNumber) {
        byte[] bytes = new byte[256 * 1024];
        // Seeding Random with the version number gives the same bytes for a version on every call.
        // The result is random filler, not an installable package as a real download would be.
        new Random(versionNumber).nextBytes(bytes);
        return bytes;
    }

    /** The registered users other than the caller, newest first. */
    private static Object customers(StubServer server, Request request) {
        JSONObject caller = request.user();
        List<JSONObject> users = new ArrayList<>(server.usersByPhone.values());
        users.remove(caller);
        users.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONArray list = new JSONArray();
        for (JSONObject user : users) {
            JSONObject c = new JSONObject();
            c.put("nickname", user.getString("nickname"));
            c.put("age", user.getIntValue("age"));
            c.put("sex", user.get("sex") == null ? -1 : user.getIntValue("sex"));
            c.put("avatarUrl", user.getString("avatar"));
            c.put("time", user.getLongValue("time"));
            list.add(c);
        }
        return StubServer.ok(list);
    }
}
