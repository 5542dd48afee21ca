package com.zensavik.assistant;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zensavik.assistant.activity.SoftwareUseAgreementActivity;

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
}
