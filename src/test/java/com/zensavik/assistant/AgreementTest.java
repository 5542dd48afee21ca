/*
 * Checks the software use agreement in two ways. The agreement activity's text view must begin
 * with the title line and reach section seven. The register screen's agreement link must open the
 * web view activity, and the page at its last loaded URL, fetched with no token, must carry the
 * same title and section.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.zensavik.assistant.activity.MyRegisterActivity;
import com.zensavik.assistant.activity.SoftwareUseAgreementActivity;
import com.zensavik.assistant.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;

public class AgreementTest extends AppTestCase {

    @Test
    public void useAgreementShowsTheLicenceText() {
        SoftwareUseAgreementActivity activity = Robolectric.setupActivity(SoftwareUseAgreementActivity.class);
        String text = ((TextView) activity.findViewById(R.id.license_txt)).getText().toString();
        assertTrue(text.startsWith("健康助手软件使用协议\n"));
        assertTrue(text.contains("七、"));
    }

    @Test
    public void theRegisterScreensAgreementLinkOpensThePageWithTheAgreement() throws Exception {
        MyRegisterActivity register = Robolectric.setupActivity(MyRegisterActivity.class);
        register.findViewById(R.id.use_Protocol_txt).performClick();
        // The link starts the web view activity, and open checks that type and shows the window
        // before the loaded URL is read.
        WebViewActivity page = open(nextStarted(register), WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        String html = new String(get(url, null), StandardCharsets.UTF_8);
        assertTrue(html.contains("<title>健康助手软件使用协议</title>"));
        assertTrue(html.contains("<p>七、"));
    }
}
