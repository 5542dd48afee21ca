/*
 * Robolectric tests of the app's start-up path from WelcomeActivity into MainActivity, run against
 * the inherited test server. A first start walks the intro pager, checks that the server's banners
 * are cached in Hawk under HomeBanner, then follows the started intent into MainActivity and
 * switches tabs. Later starts mark the intro as seen and expect the splash to hand off and finish,
 * even when the server is stopped or has no banners.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.activity.WelcomeActivity;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartGoesThroughTheIntroToTheHomeTab() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        View enter = welcome.findViewById(R.id.go2Main_bn);
        assertEquals(View.GONE, welcome.findViewById(R.id.welcome_img).getVisibility());
        // The enter button stays invisible until the pager reaches index 2, the third page.
        assertEquals(View.INVISIBLE, enter.getVisibility());
        ((ViewPager) welcome.findViewById(R.id.welcome_pager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // The banner fetch is asynchronous, so the test waits for the key before it compares sizes
        // with the seed's banners array.
        waitUntil(() -> Hawk.contains("HomeBanner"));
        List<HomeScroll> banners = Hawk.get("HomeBanner");
        assertEquals(server.seed.getJSONArray("banners").size(), banners.size());
        assertEquals("0", banners.get(0).getType());

        enter.performClick();
        assertTrue(welcome.isFinishing());
        // Clicking enter must also record that the first start is over, which the later-start
        // tests set directly.
        assertTrue(!Tools.isFirstIn());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        main.findViewById(R.id.main_tab_my).performClick();
        assertTrue(main.findViewById(R.id.main_tab_my).isSelected());
        assertTrue(!main.findViewById(R.id.main_tab_home).isSelected());
    }

    @Test
    public void laterStartShowsTheSplashAndMovesOn() {
        Tools.saveFirstInStatus(false);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.welcome_img).getVisibility());
        // StatusBarHEIGHT must equal 24 dp in pixels, within 1 px; at density 2.0 that is 48.
        assertEquals(24 * welcome.getResources().getDisplayMetrics().density, Const.StatusBarHEIGHT, 1);
        waitUntil(() -> Hawk.contains("HomeBanner"));
        // The splash hands off only once the main looper is advanced, here by 1.5 seconds after
        // the banners are cached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashMovesOnWhenTheServerIsDown() throws Exception {
        // start runs in finally so that a failed assertion still leaves the server up for other
        // tests.
        server.stop();
        try {
            splashMovesOnWithoutBanners();
        } finally {
            server.start();
        }
    }

    @Test
    public void splashMovesOnWhenTheServerHasNoBanners() {
        // remove returns the old value, so the same banners go back into the seed afterwards.
        Object banners = server.seed.remove("banners");
        try {
            splashMovesOnWithoutBanners();
        } finally {
            server.seed.put("banners", banners);
        }
    }

    private static void splashMovesOnWithoutBanners() {
        Tools.saveFirstInStatus(false);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Advancing the looper inside the condition lets the splash delay pass between checks.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return welcome.isFinishing();
        });
        // A failed or empty banner fetch must store nothing under HomeBanner.
        assertTrue(!Hawk.contains("HomeBanner"));
    }
}
