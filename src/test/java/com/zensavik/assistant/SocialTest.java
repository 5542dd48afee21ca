package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SocialTest extends AppTestCase {

    /** Logs in with WeChat from the login screen, through WeChat's answer to WXEntryActivity. */
    private static JSONObject weChatLogin() {
        Tools.saveLoginStatus(false);
        MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        login.findViewById(R.id.wechat_layout).performClick();
        Intent answer = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        waitUntil(login::isFinishing);
        assertTrue(Tools.isLogin());
        JSONObject user = server.usersByToken.get(Tools.getToken());
        assertEquals(user.getString("token"), Const.Token);
        return user;
    }

    @Test
    public void weChatLoginFindsTheSameUserAgain() {
        JSONObject user = weChatLogin();
        assertTrue(user.getString("thirdParty").startsWith("weixin:o"));
        assertEquals("李明", user.getString("nickname"));
        assertEquals("1", user.getString("sex"));
        assertEquals(user, weChatLogin());
    }

    @Test
    public void weiboLoginFindsTheSameUserAgain() {
        JSONObject first = null;
        for (int i = 0; i < 2; i++) {
            Tools.saveLoginStatus(false);
            MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
            login.findViewById(R.id.weibo_layout).performClick();
            waitUntil(login::isFinishing);
            assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
            JSONObject user = server.usersByToken.get(Tools.getToken());
            assertEquals("weibo:5718200314", user.getString("thirdParty"));
            assertEquals("健康小王", user.getString("nickname"));
            if (first != null) {
                assertEquals(first, user);
            }
            first = user;
        }
    }
}
