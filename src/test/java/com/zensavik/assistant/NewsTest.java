/*
 * Robolectric tests that drive the app's news feature through real activities against the test
 * server: the two-column news list, paging at its end, opening an article with its comments,
 * commenting, praise and collect toggles, the collection screen and the share popup. The helpers
 * turn gestures into MotionEvents and advance the main looper so that the app's asynchronous loads
 * and delayed work can run. Each test checks what the screen shows and also the state kept in
 * NewsApi.instance or the server. The @Before step must run before any activity is built, because
 * the layouts read the screen constants it sets.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.andexert.library.RippleView;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.activity.MyCollectionActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.database.DBplayer;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.view.TalkingBox;
import com.zensavik.assistant.waterfall.MultiColumnListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.NewsApi;

public class NewsTest extends AppTestCase {

    @Before
    public void screenSize() {
        // WelcomeActivity measures the screen on every start before the other screens show.
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // These are static fields, so they keep their values across tests in one JVM. Setting them
        // from the test display before each test keeps card sizes tied to that display.
        Const.ScreenDensity = dm.density;
        Const.ScreenWIDTHpx = dm.widthPixels;
        Const.ScreenHEIGHTpx = dm.heightPixels;
    }

    /** Like waitUntil, letting the app's timers run as well. */
    private static void await(BooleanSupplier condition) {
        // Each poll first moves the main looper's clock on by 100 ms, so callbacks the app posted
        // with a delay come due between checks.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static MultiColumnListView openNewsTab(MainActivity main) {
        // The click's fragment work is posted to the main looper, so idling runs it before the
        // list is looked up.
        main.findViewById(R.id.main_tab_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MultiColumnListView list = (MultiColumnListView) main.findViewById(R.id.news_waterfall_list);
        // 20 is the size of the first page; the first test also finds 20 rows cached. Waiting for
        // that exact count means the page has arrived and been bound.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        return list;
    }

    /** Drags the list by a finger moving slowly from one height to another. */
    private static void drag(View list, float fromY, float toY) {
        // All events share the down time t. Moves one second apart keep the drag's velocity low.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // With four steps, a drag from 980 to 20 moves through 740, 500, 260 and then 20.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 4, 0));
        }
        // The finger lifts at the final height, two seconds after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static void scrollToEnd(MultiColumnListView list) {
        // At most 20 drags, so a list that never reports its end cannot loop forever. Idling after
        // each drag lets the list's posted scroll and load work run.
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            drag(list, list.getHeight() - 20, 20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the card and lets its ripple run to the end, as the screen draws it. */
    private static void tapCard(MultiColumnListView list, int position) {
        // getChildAt indexes the attached children, so position matches the adapter position only
        // while the list is unscrolled.
        View card = list.getChildAt(position);
        float x = card.getLeft() + card.getWidth() / 2f;
        // Child coordinates are in content space; subtracting scrollY gives the card's centre in
        // the list's visible area.
        float y = card.getTop() - list.getScrollY() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart make a tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        RippleView ripple = (RippleView) card.findViewById(R.id.ripple_view);
        // RippleView animates as it is drawn. 100 draws onto an offscreen bitmap of its size run
        // the ripple to its end before the test looks for the tap's result.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ripple.getWidth(), ripple.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            ripple.draw(canvas);
        }
    }

    /**
     * Builds the same kind of intent the news list sends, carrying the article id extra.
     */
    private static ArticleDetailActivity openArticle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        intent.putExtra(Const.ArticleID, id);
        return openArticle(intent);
    }

    private static ArticleDetailActivity openArticle(Intent intent) {
        // setup runs create, start and resume. The add-comment button turning visible is taken as
        // the sign that the article has loaded.
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        View addComment = article.findViewById(R.id.news_detail_addComment);
        await(() -> addComment.getVisibility() == View.VISIBLE);
        return article;
    }

    /**
     * A null root searches the whole window. A given root, such as a header built by getView and
     * never attached, is searched on its own.
     */
    private static String text(android.app.Activity activity, View root, int id) {
        return ((TextView) (root != null ? root : activity.getWindow().getDecorView()).findViewById(id)).getText().toString();
    }

    @Test
    public void newsTabListsTheFirstPageAndKeepsItInTheDb() {
        // The first item's title is checked in both the adapter data and the bound card's text
        // view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultiColumnListView list = openNewsTab(main);
        assertEquals("戒烟的好处与方法", ((NewsBean) list.getAdapter().getItem(0)).getTitle());
        assertEquals("戒烟的好处与方法", ((TextView) list.getChildAt(0).findViewById(R.id.textTittle)).getText().toString());
        // Two columns: the second card sits beside the first.
        assertEquals(list.getChildAt(0).getTop(), list.getChildAt(1).getTop());
        assertTrue(list.getChildAt(1).getLeft() > list.getChildAt(0).getLeft());
        // DBplayer reads back the cached rows; 20 rows means the whole first page was stored.
        List<NewsBean> cached = new DBplayer<>(main, NewsBean.class).queryAll();
        assertEquals(20, cached.size());
        // Cards ask for their picture at the card's size.
        await(() -> server.served.stream().anyMatch(r -> r.matches("http GET /img/news/n\\d+_w\\d+_h\\d+\\.jpg")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilThereIsNoMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultiColumnListView list = openNewsTab(main);
        scrollToEnd(list);
        // 30 items means the second page added 10, with the last one's title checked below.
        await(() -> list.getAdapter().getCount() == 30);
        assertEquals("春季养生：多吃时令蔬菜", ((NewsBean) list.getAdapter().getItem(29)).getTitle());
        // Lets delayed main-thread work from the second load run before scrolling again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        scrollToEnd(list);
        View noMore = main.findViewById(R.id.text_noMore);
        // Once the end is reached again, the no-more footer shows and the count stays at 30, so no
        // third page was added.
        await(() -> noMore.getVisibility() == View.VISIBLE);
        assertEquals(30, list.getAdapter().getCount());
    }

    @Test
    public void tappingACardOpensItsArticleWithComments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MultiColumnListView list = openNewsTab(main);
        // The first card is article 30, so the started intent must carry "30".
        tapCard(list, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30", next.getStringExtra(Const.ArticleID));
        ArticleDetailActivity article = openArticle(next);
        // A release build sets no strict mode, whose penalty would end the app on any leak.
        assertEquals(StrictMode.VmPolicy.LAX, StrictMode.getVmPolicy());
        View root = article.getWindow().getDecorView();
        ListView comments = (ListView) article.findViewById(R.id.detail_listview);
        // The article header is adapter item 0. It is built fresh here, so text() searches it as
        // the root.
        View head = comments.getAdapter().getView(0, null, comments);
        assertEquals("戒烟的好处与方法", text(article, head, R.id.detail_news_tittle));
        assertEquals("来源：健康时报", text(article, head, R.id.detail_news_source));
        assertTrue(text(article, head, R.id.detail_news_time).length() > 0);
        assertEquals("共3条评论", text(article, head, R.id.detail_comment_count));
        // The review count sits on the window's bottom bar, outside the list, so it is read
        // through the decor view.
        assertEquals("3", text(article, root, R.id.news_detail_review));
        // header + 3 comments (the footer goes when there is no more)
        assertEquals(4, comments.getAdapter().getCount());
    }

    @Test
    public void aLoggedInUserAddsAComment() {
        // Article 29 starts with one comment on the server; after posting there are two.
        JSONObject user = login("13900000061");
        ArticleDetailActivity article = openArticle("29");
        ListView comments = (ListView) article.findViewById(R.id.detail_listview);
        article.findViewById(R.id.news_detail_addComment).performClick();
        // The click shows the comment panel only because a user is logged in.
        assertEquals(View.VISIBLE, article.findViewById(R.id.include_comment).getVisibility());
        TalkingBox box = (TalkingBox) article.findViewById(R.id.pop_talkBox);
        // The text includes "&" to check that it reaches both the server and the list unchanged.
        box.editText.setText("写得好 & 实用");
        box.findViewById(R.id.talk_send_bn).performClick();
        // Waits until a freshly built header shows the new comment count.
        await(() -> "共2条评论".equals(text(article, comments.getAdapter().getView(0, null, comments), R.id.detail_comment_count)));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, article.findViewById(R.id.include_comment).getVisibility());
        assertEquals("2", text(article, null, R.id.news_detail_review));
        // The server appends, so the new comment is at index 1.
        List<JSONObject> onServer = NewsApi.instance.comments.get("29");
        assertEquals(2, onServer.size());
        assertEquals("写得好 & 实用", onServer.get(1).getString("content"));
        assertEquals(user.getString("nickname"), onServer.get(1).getString("user_name"));
        // Position 1 is the first row under the header, and it shows the new comment, so the
        // newest comment comes first.
        View first = comments.getAdapter().getView(1, null, comments);
        assertEquals("写得好 & 实用", text(article, first, R.id.com_content));
    }

    @Test
    public void aLoggedOutUserTappingAddCommentGetsTheLoginScreen() {
        ArticleDetailActivity article = openArticle("28");
        article.findViewById(R.id.news_detail_addComment).performClick();
        // Without a login, the tap opens the login screen instead of the comment panel.
        assertEquals(MyLoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, article.findViewById(R.id.include_comment).getVisibility());
    }

    @Test
    public void praiseAndCollectToggleAndTheServerAgrees() {
        String uid = login("13900000062").getString("uid");
        // Takes the like count before the test so that both toggles can be checked against it.
        int likes = NewsApi.instance.articles.get("10").getIntValue("like_count");
        ArticleDetailActivity article = openArticle("10");
        ListView comments = (ListView) article.findViewById(R.id.detail_listview);
        View thumb = comments.getAdapter().getView(0, null, comments).findViewById(R.id.news_detail_thumb);
        thumb.performClick();
        // praised has no entry for a user until their first praise, hence the null check.
        await(() -> NewsApi.instance.praised.get(uid) != null && NewsApi.instance.praised.get(uid).contains("10"));
        assertEquals(likes + 1, NewsApi.instance.articles.get("10").getIntValue("like_count"));
        thumb.performClick();
        // A second tap undoes the praise and brings the count back to the starting value.
        await(() -> !NewsApi.instance.praised.get(uid).contains("10"));
        assertEquals(likes, NewsApi.instance.articles.get("10").getIntValue("like_count"));

        ImageView collect = (ImageView) article.findViewById(R.id.news_detail_collect);
        collect.performClick();
        // The collect state is read from the resource the icon's drawable was created from.
        await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect_press);
        assertTrue(NewsApi.instance.favorites.get(uid).contains("10"));
        collect.performClick();
        await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.icon_collect);
        assertFalse(NewsApi.instance.favorites.get(uid).contains("10"));
    }

    @Test
    public void myCollectionListsTheCollectedArticlesAndEditDeleteRemovesOne() {
        String uid = login("13900000063").getString("uid");
        ArticleDetailActivity article = openArticle("5");
        article.findViewById(R.id.news_detail_collect).performClick();
        await(() -> NewsApi.instance.favorites.get(uid) != null && NewsApi.instance.favorites.get(uid).contains("5"));
        // Adding article 6 on the server gives the collection two items without opening that
        // article.
        NewsApi.instance.favorites.get(uid).add("6");

        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        MultiColumnListView list = (MultiColumnListView) collection.findViewById(R.id.collect_waterfall_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Article 6, added last, comes first in the list.
        assertEquals("6", ((NewsBean) list.getAdapter().getItem(0)).getArt_id());
        assertEquals(View.GONE, collection.findViewById(R.id.null_include).getVisibility());

        // The right title button switches to edit mode and changes its label.
        collection.findViewById(R.id.title_right_bn).performClick();
        assertEquals("完成", text(collection, null, R.id.title_right_bn));
        // Idling lets the list rebind its cards so that the delete icons appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.delete_img).getVisibility());
        // isShown also requires every ancestor to be visible, not just the icon.
        assertTrue(list.getChildAt(0).findViewById(R.id.delete_img).isShown());
        // In edit mode a tap on a card removes it from the collection.
        tapCard(list, 0);
        await(() -> list.getAdapter().getCount() == 1);
        // toArray compares the contents whatever kind of collection favorites holds.
        assertEquals(Arrays.asList("5"), Arrays.asList(NewsApi.instance.favorites.get(uid).toArray()));
        assertEquals("5", ((NewsBean) list.getAdapter().getItem(0)).getArt_id());
    }

    @Test
    public void theSharePopupOpensAndCancels() {
        ArticleDetailActivity article = openArticle("20");
        article.findViewById(R.id.news_detail_share2).performClick();
        // The share button shows a PopupWindow, found through the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.weichart_group).getVisibility());
        // The cancel button dismisses the popup.
        popup.getContentView().findViewById(R.id.cancel_button).performClick();
        assertFalse(popup.isShowing());
    }
}
