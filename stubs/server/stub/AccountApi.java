package stub;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

/**
 * Accounts: SMS codes (written to the server log instead of being sent), sign-up, sign-in, sign-out,
 * password reset and change, and the user's profile. The session cookie tells the phone a code was
 * sent to; passwords are kept hashed.
 */
class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PROFILE = {"nickname", "sex", "age", "height", "weight", "hasAvatar", "isDrinker", "isSmoker"};

    static void register(StubServer server) {
        server.route("POST", "/v0/Sso/sendVericodeForSignUp", request -> {
            String phone = request.param("account");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StubServer.error("1", "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            request.session.put("phone", phone);
            request.session.put("vericode", code);
            request.session.remove("verified");
            System.out.println("[SMS] to " + phone + ": 验证码 " + code);
            return StubServer.ok(null);
        });
        server.route("POST", "/v0/Sso/verify", request -> {
            if (!codeMatches(request)) {
                return StubServer.error("1", "验证码不正确");
            }
            request.session.put("verified", true);
            return StubServer.ok(null);
        });
        server.route("POST", "/v0/Sso/initPasswd", request -> {
            String phone = request.session.getString("phone");
            String account = request.param("account");
            String passwd = request.param("passwd");
            if (!codeMatches(request) || (account != null && !account.equals(phone))) {
                return StubServer.error("1", "验证码不正确");
            }
            if (passwd == null || passwd.isEmpty()) {
                return StubServer.error("1", "请输入密码");
            }
            JSONObject user = server.usersByPhone.get(phone);
            if (user == null) {
                user = server.newUser(phone, passwd);
            } else {
                user.put("passwd", StubServer.hash(passwd));
            }
            request.session.remove("vericode");
            request.session.remove("verified");
            request.session.put("user", user);
            return StubServer.ok(token(user));
        });
        server.route("POST", "/v0/Sso/isAccountValid", request -> {
            String phone = request.param("account");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StubServer.error("1", "手机号格式不正确");
            }
            if (server.usersByPhone.containsKey(phone)) {
                return StubServer.error("2", "该手机号已注册");
            }
            return StubServer.ok(null);
        });
        server.route("POST", "/v0/Sso/signIn", request -> {
            JSONObject user = server.usersByPhone.get(String.valueOf(request.param("account")));
            String passwd = request.param("passwd");
            if (user == null || passwd == null || !StubServer.hash(passwd).equals(user.getString("passwd"))) {
                return StubServer.error("1", "账号或密码错误");
            }
            request.session.put("user", user);
            return StubServer.ok(token(user));
        });
        server.route("GET", "/v0/Sso/signOut", request -> {
            JSONObject user = request.user();
            if (user != null) {
                // The old token stops working; the next sign-in hands out the new one.
                server.usersByToken.remove(user.getString("token"));
                user.put("token", StubServer.newId());
                server.usersByToken.put(user.getString("token"), user);
            }
            request.session.remove("user");
            return StubServer.ok(null);
        });
        server.route("POST", "/v0/Sso/resetPassword", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return StubServer.error("2", "请先登录");
            }
            String oldPassword = request.param("oldPassword");
            String newPassword = request.param("newPassword");
            if (oldPassword == null || !StubServer.hash(oldPassword).equals(user.getString("passwd"))) {
                return StubServer.error("1", "旧密码不正确");
            }
            if (newPassword == null || newPassword.isEmpty()) {
                return StubServer.error("1", "请输入新密码");
            }
            user.put("passwd", StubServer.hash(newPassword));
            return StubServer.ok(null);
        });
        server.route("GET", "/v0/User/0", request -> {
            JSONObject user = request.user();
            return user == null ? StubServer.error("2", "请先登录") : StubServer.ok(profile(user));
        });
        server.route("POST", "/v0/User", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return StubServer.error("2", "请先登录");
            }
            for (String key : PROFILE) {
                if (request.param(key) != null) {
                    user.put(key, request.param(key));
                }
            }
            return StubServer.ok(profile(user));
        });
    }

    /** Whether the request's "vericode" is the one last sent in this session. */
    private static boolean codeMatches(Request request) {
        String code = request.session.getString("vericode");
        return code != null && code.equals(request.param("vericode"));
    }

    private static JSONObject token(JSONObject user) {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"uid", "token", "phone", "nickname"}) {
            data.put(key, user.getString(key));
        }
        return data;
    }

    /** The profile as the app reads it: every value a string; BMI from the latest BMI check, else from height and weight. */
    static JSONObject profile(JSONObject user) {
        JSONObject data = new JSONObject();
        for (String key : new String[]{"uid", "phone", "nickname", "avatar", "sex", "age", "height", "weight", "isDrinker", "isSmoker"}) {
            data.put(key, user.getString(key) == null ? "" : user.getString(key));
        }
        if (MyApi.putLatestBmi(user.getString("uid"), data)) {
            return data;
        }
        try {
            double height = Double.parseDouble(user.getString("height")) / 100;
            double bmi = Double.parseDouble(user.getString("weight")) / (height * height);
            data.put("BMI", String.format("%.1f", bmi));
            data.put("BMIDescribe", bmi < 18.5 ? "偏瘦" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖");
        } catch (RuntimeException e) {
            data.put("BMI", "");
            data.put("BMIDescribe", "");
        }
        return data;
    }
}
