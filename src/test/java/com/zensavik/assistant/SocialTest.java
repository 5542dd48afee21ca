/*
 * Robolectric tests for WeChat and Weibo login, sharing an article to them, and the article video
 * player. The WeChat and Weibo SDK classes used here expose static fields that the tests set, such
 * as the WeChat account, or read, such as the last request sent. Login tests go through the login
 * screen and then look up the server's user by the saved token; a repeated login must return the
 * same user. Sharing tests open an article, pick a target in its share popup and check the title
 * and link handed to the SDK.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.activity.MyInfoActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.activity.VODActivity;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;
import com.zensavik.assistant.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SocialTest extends AppTestCase {

    /** Logs in with WeChat from the login screen, through WeChat's answer to WXEntryActivity. */
    private static JSONObject weChatLogin() {
        // Starting logged out makes the login screen go through the whole WeChat flow.
        Tools.saveLoginStatus(false);
        MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        login.findViewById(R.id.wechat_layout).performClick();
        // WeChat's reply comes back as an intent for WXEntryActivity, which is built here just as
        // the app would receive it.
        Intent answer = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity finishes after passing the result on. The login screen finishes once
        // the login has completed.
        assertTrue(entry.isFinishing());
        waitUntil(login::isFinishing);
        assertTrue(Tools.isLogin());
        // The token Tools saved is the key to the server's user. Const.Token must hold the same
        // token.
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
        // An equal record on the second login means the existing user was found, not a new one
        // registered.
        assertEquals(user, weChatLogin());
    }

    @Test
    public void aWomanLoggedInWithWeChatOpensHerProfile() {
        // account selects which WeChat account answers. It is reset in finally so that later tests
        // get the default even if the assertion fails.
        WXAPIFactory.account = "wxid_health02";
        try {
            assertEquals("0", weChatLogin().getString("sex"));
        } finally {
            WXAPIFactory.account = "wxid_health01";
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The My tab shows the user's name only after the profile has loaded, so this polls for
        // it.
        waitUntil(() -> "陈静".equals(text(main, R.id.my_user_name)));
        main.findViewById(R.id.my_basicInfo_layout).performClick();
        // The profile screen shows the gender matching sex "0".
        assertEquals("女", text(open(nextStarted(main), MyInfoActivity.class), R.id.my_gender_txt));
    }

    @Test
    public void weiboLoginFindsTheSameUserAgain() {
        JSONObject first = null;
        // The first round registers the Weibo user, and the second must return an equal record.
        for (int i = 0; i < 2; i++) {
            // Logging out between rounds sends the second round through the login screen again.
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

    /**
     * Returns the controller rather than the activity, so a test can deliver newIntent or drive
     * the lifecycle.
     */
    private static ActivityController<ArticleDetailActivity> openArticle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        intent.putExtra(Const.ArticleID, id);
        ActivityController<ArticleDetailActivity> article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
        View addComment = article.get().findViewById(R.id.news_detail_addComment);
        // Advances the main looper 100 ms per poll. A visible add-comment button is taken as the
        // sign that the article has loaded.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return addComment.getVisibility() == View.VISIBLE;
        });
        return article;
    }

    /**
     * Each call opens the popup again, since a chosen target closes it.
     */
    private static View shareButton(ArticleDetailActivity article, int id) {
        article.findViewById(R.id.news_detail_share2).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void assertSharedToWeChat(int scene) {
        // lastReq holds the latest request sent to the WeChat API.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(scene, req.scene);
        // Index 19 of the seed's article array is the entry the test pairs with article id 20.
        assertEquals(server.seed.getJSONArray("articles").getJSONObject(19).getString("title"), req.message.title);
        assertEquals(LINK + "20", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    private static final String LINK = "http://www.clinic-news.example/web/article/";

    @Test
    public void anArticleIsSharedToWeChatMomentsAFriendAndWeibo() {
        ActivityController<ArticleDetailActivity> controller = openArticle("20");
        ArticleDetailActivity article = controller.get();
        shareButton(article, R.id.weichart_group).performClick();
        // Sharing to Moments uses the timeline scene; sharing to a friend uses the session scene.
        assertSharedToWeChat(SendMessageToWX.Req.WXSceneTimeline);
        shareButton(article, R.id.weichart_friend).performClick();
        assertSharedToWeChat(SendMessageToWX.Req.WXSceneSession);
        // After the friend share, WeChat's answer starts WXEntryActivity.
        Intent weChatAnswer = shadowOf(article).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), weChatAnswer.getComponent().getClassName());

        shareButton(article, R.id.weibo).performClick();
        WebpageObject page = (WebpageObject) ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.mediaObject;
        assertEquals(LINK + "20", page.actionUrl);
        assertEquals(server.seed.getJSONArray("articles").getJSONObject(19).getString("title"), page.title);
        // Weibo's answer comes back to the running article through newIntent, which shows the
        // success toast.
        controller.newIntent(shadowOf(article).getNextStartedActivity());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoArticlePlaysAndGoesFullScreen() {
        // Article 28 carries a video, so its player is visible.
        ArticleDetailActivity article = openArticle("28").get();
        RelativeLayout player = (RelativeLayout) article.findViewById(R.id.layout_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Child 0 of the player is a text view showing the play state and video id; child 1 opens
        // full screen.
        assertEquals("播放中 vu0028", ((TextView) player.getChildAt(0)).getText().toString());
        player.getChildAt(1).performClick();
        Intent full = shadowOf(article).getNextStartedActivity();
        assertEquals(VODActivity.class.getName(), full.getComponent().getClassName());

        ActivityController<VODActivity> vod = Robolectric.buildActivity(VODActivity.class, full).setup();
        TextView screen = (TextView) ((RelativeLayout) vod.get().findViewById(R.id.layout_player)).getChildAt(0);
        assertEquals("播放中 vu0028", screen.getText().toString());
        // Pausing and resuming the activity flips the state text both ways, so playback follows
        // the lifecycle.
        vod.pause();
        assertEquals("已暂停 vu0028", screen.getText().toString());
        vod.resume();
        assertEquals("播放中 vu0028", screen.getText().toString());
        // The title bar's left button finishes the full-screen screen.
        vod.get().findViewById(R.id.title_left_bn).performClick();
        assertTrue(vod.get().isFinishing());
    }

    @Test
    public void anArticleWithoutVideoHidesThePlayer() {
        ArticleDetailActivity article = openArticle("20").get();
        // Article 20 has no video, so its player stays hidden.
        assertEquals(View.GONE, article.findViewById(R.id.layout_player).getVisibility());
    }
}
