package stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * WeChat and Weibo log-in. WeChat's own server (api.weixin.qq.com, over HTTPS) is stood in for here:
 * a log-in code from the WeChat stand-in names the WeChat account (seed "social.weixin") it was issued
 * for; it is good once, for an access token and the app's openid of that account, and the token for
 * the account's profile. POST /v0/SsoThirdParty then finds the app's user for the third-party id, or
 * creates one, and signs it in.
 */
class SocialApi {

    /** WeChat access tokens and the openid each was issued for; the WeChat account of each openid. */
    private static final Map<String, String> openidsByToken = new ConcurrentHashMap<>();
    private static final Map<String, String> accountsByOpenid = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> usedCodes = new ConcurrentHashMap<>();
    private static final AtomicInteger thirdPartyUsers = new AtomicInteger();

    static void register(StubServer server) {
        JSONObject weixin = server.seed.getJSONObject("social").getJSONObject("weixin");
        // Unlike WeChat's endpoint, this one reads neither secret nor grant_type, so any appid
        // gets a token, and an unused code here never lapses.
        server.route("GET", "/sns/oauth2/access_token", request -> {
            String code = request.param("code");
            String account = code == null || code.indexOf('.') < 0 ? null : code.substring(0, code.indexOf('.'));
            if (account == null || !weixin.containsKey(account) || usedCodes.putIfAbsent(code, true) != null) {
                return weixinError(40029, "invalid code");
            }
            String openid = "o" + StubServer.hash(request.param("appid") + account).substring(0, 27);
            String token = StubServer.newId();
            accountsByOpenid.put(openid, account);
            openidsByToken.put(token, openid);
            JSONObject answer = new JSONObject();
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            answer.put("refresh_token", StubServer.newId());
            answer.put("openid", openid);
            answer.put("scope", "snsapi_userinfo");
            return answer;
        });
        server.route("GET", "/sns/userinfo", request -> {
            String openid = request.param("openid");
            // A token stays valid while this server runs, though expires_in says 7200 seconds;
            // WeChat's lapse after that time.
            if (openid == null || !openid.equals(openidsByToken.get(String.valueOf(request.param("access_token"))))) {
                return weixinError(40001, "invalid credential");
            }
            JSONObject answer = new JSONObject(weixin.getJSONObject(accountsByOpenid.get(openid)));
            answer.put("openid", openid);
            answer.put("country", "中国");
            answer.put("headimgurl", "https://api.weixin.qq.com/img/head/" + openid + ".png");
            return answer;
        });
        server.route("POST", "/v0/SsoThirdParty", request -> {
            String id = request.param("thirdPartyId");
            String name = request.param("thirdPartyName");
            if (id == null || id.isEmpty() || name == null || name.isEmpty()) {
                return StubServer.error("1", "第三方授权失败");
            }
            String key = name + ":" + id;
            JSONObject user = null;
            for (JSONObject known : server.usersByToken.values()) {
                if (key.equals(known.getString("thirdParty"))) {
                    user = known;
                }
            }
            if (user == null) {
                user = new JSONObject();
                user.put("uid", String.valueOf(50000 + thirdPartyUsers.incrementAndGet()));
                user.put("token", StubServer.newId());
                user.put("phone", "");
                user.put("thirdParty", key);
                user.put("nickname", request.param("nickname"));
                user.put("avatar", request.param("avatarUrl"));
                user.put("sex", request.param("gender"));
                user.put("time", System.currentTimeMillis() / 1000);
                server.usersByToken.put(user.getString("token"), user);
            }
            request.session.put("user", user);
            return StubServer.ok(AccountApi.token(user));
        });
    }

    private static JSONObject weixinError(int code, String message) {
        JSONObject answer = new JSONObject();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return answer;
    }
}
