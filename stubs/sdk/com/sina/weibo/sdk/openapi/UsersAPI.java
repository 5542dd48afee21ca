package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK (the Weibo service can't be had here): the users API. It answers the
 * profile of the Weibo account signed in on this device to a valid token for it, and an error otherwise.
 */
public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Answers at once on the calling thread, unlike the Weibo SDK, which answers after a network
     * call.
     */
    public void show(long uid, RequestListener listener) {
        if (accessToken == null || !accessToken.isSessionValid() || !String.valueOf(uid).equals(accessToken.getUid())
                || !SsoHandler.uid.equals(accessToken.getUid())) {
            listener.onWeiboException(new WeiboException("invalid access token"));
            return;
        }
        try {
            JSONObject user = new JSONObject();
            user.put("id", uid);
            user.put("idstr", String.valueOf(uid));
            user.put("screen_name", "健康小王");
            user.put("profile_image_url", "http://www.app-host.example/img/weibo/" + uid + ".png");
            user.put("location", "北京 海淀区");
            user.put("province", "11");
            user.put("city", "8");
            user.put("description", "每天走一万步");
            user.put("profile_url", "u/" + uid);
            user.put("gender", "m");
            listener.onComplete(user.toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
