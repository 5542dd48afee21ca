/*
 * Checks the main screen's home tab: its banner slider, filled from the server or from the Hawk
 * cache under "HomeBanner"; a tap on an article banner; and the entry buttons that switch to other
 * tabs. slide reads the slider's current slide and treats a thrown ArithmeticException as no
 * slides yet, so it can be polled with waitUntil.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.orhanobut.hawk.Hawk;
import com.zensavik.assistant.activity.ArticleDetailActivity;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.bean.HomeScroll;
import com.zensavik.assistant.util.Const;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class HomeTest extends AppTestCase {

    /**
     * Returns null while the slider has nothing to show, which getCurrentSlider signals here with
     * an ArithmeticException.
     */
    private static BaseSliderView slide(SliderLayout slider) {
        try {
            return slider.getCurrentSlider();
        } catch (ArithmeticException noSlidesYet) {
            return null;
        }
    }

    @Test
    public void homeTabFetchesTheBannersAndAnArticleBannerOpensTheArticle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        SliderLayout slider = (SliderLayout) main.findViewById(R.id.slider);
        // Banners arrive asynchronously, so the test polls until a slide exists before reading the
        // cache.
        waitUntil(() -> slide(slider) != null);
        List<HomeScroll> cached = Hawk.get("HomeBanner");
        // The cached list must hold as many banners as the seed data's banners array.
        assertEquals(server.seed.getJSONArray("banners").size(), cached.size());

        slider.setCurrentPosition(0);
        BaseSliderView first = slide(slider);
        // The banner at position 0 must have type "0", and its click must open an article. The
        // banner's data sits in the slide's bundle under "extra".
        assertEquals("0", ((HomeScroll) first.getBundle().get("extra")).getType());
        first.getView().performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The article id passed on is expected to be "1" for this seeded banner.
        assertEquals("1", article.getStringExtra(Const.ArticleID));
    }

    @Test
    public void cachedBannersShowAtOnceAndEntriesSwitchTabs() {
        HomeScroll banner = new HomeScroll();
        banner.setType("1");
        banner.setImgurl("http://www.assistant-app.example/img/cached.png");
        // The cache is filled before the activity starts. The assertion follows setup with no
        // wait, so the cached banner must be shown at once.
        Hawk.put("HomeBanner", java.util.Collections.singletonList(banner));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("http://www.assistant-app.example/img/cached.png",
                ((HomeScroll) slide((SliderLayout) main.findViewById(R.id.slider)).getBundle().get("extra")).getImgurl());

        main.findViewById(R.id.home_news).performClick();
        // Idling runs the tab switch posted by the click before the selection is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_tab_news).isSelected());
        // Each entry button lives on the home tab, so the test returns there before trying the
        // next one.
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.home_detect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_tab_detect).isSelected());
        main.findViewById(R.id.main_tab_home).performClick();
        main.findViewById(R.id.askDotBn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_tab_inquiry).isSelected());
    }
}
