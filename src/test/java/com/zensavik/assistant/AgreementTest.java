package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.zensavik.assistant.activity.AtestActivity_;
import com.zensavik.assistant.activity.SoftwareUseAgreementActivity;
import com.zensavik.assistant.bean.HomeScroll;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgreementTest extends AppTestCase {

    @Test
    public void useAgreementShowsTheLicenceText() {
        SoftwareUseAgreementActivity activity = Robolectric.setupActivity(SoftwareUseAgreementActivity.class);
        String text = ((TextView) activity.findViewById(R.id.license_txt)).getText().toString();
        assertTrue(text.startsWith("健康助手软件使用协议\n"));
        assertTrue(text.contains("七、"));
    }

    @Test
    public void testScreenFillsItsSliderFromTheServer() {
        AtestActivity_ activity = Robolectric.setupActivity(AtestActivity_.class);
        assertEquals("我是新的标题栏", ((TextView) activity.findViewById(R.id.include_new)
                .findViewById(R.id.title_center_txt)).getText().toString());
        SliderLayout slider = (SliderLayout) activity.findViewById(R.id.slider);
        waitUntil(() -> {
            try {
                return slider.getCurrentSlider() != null;
            } catch (ArithmeticException noSlidesYet) {
                return false;
            }
        });
        HomeScroll shown = (HomeScroll) slider.getCurrentSlider().getBundle().get("extra");
        assertTrue(server.seed.getJSONArray("banners").toJSONString().contains(shown.getImgurl()));
    }
}
