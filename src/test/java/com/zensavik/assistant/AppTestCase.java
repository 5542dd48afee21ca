package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs the app under Robolectric against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    /**
     * Runs once per test class; every test in that class shares this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Logs the app in as the server's user with this phone, making the account if needed. */
    public static JSONObject login(String phone) {
        // A phone already used in an earlier test returns that same account and whatever it
        // already holds.
        JSONObject user = server.usersByPhone.get(phone);
        if (user == null) {
            user = server.newUser(phone, "123456");
        }
        // The saved login state and the in-memory Const fields both get the same token and uid.
        Tools.saveLoginStatus(true);
        Tools.saveToken(user.getString("token"));
        Tools.saveUserID(user.getString("uid"));
        Const.Token = user.getString("token");
        Const.UID = user.getString("uid");
        return user;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Opens the detect tab of the main screen and taps one of its entries. */
    public static Intent openFromDetectTab(int entry) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_detect).performClick();
        // Lets the tab switch finish before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The detect tab's root is two levels above its BMI entry; its title confirms that the
        // right tab is showing.
        View detectTab = (View) main.findViewById(R.id.detect_bmi_entry).getParent().getParent();
        assertEquals("健康自测", text(detectTab, R.id.title_center_txt));
        main.findViewById(entry).performClick();
        return nextStarted(main);
    }

    /** Opens the started activity, which must be of the type, as a shown window. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        // A start of the wrong screen fails here with both class names, not later on a missing
        // view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The window gets focus once it shows, after its first layout.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** The next activity that the activity starts, waited for. */
    public static Intent nextStarted(Activity activity) {
        List<Intent> started = new ArrayList<>();
        // A lambda can't assign a local, so a list holds the result; getNextStartedActivity
        // consumes the intent, so it is kept on first sight.
        waitUntil(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                started.add(intent);
            }
            return !started.isEmpty();
        });
        return started.get(0);
    }

    /** The body of a GET from the stub server, sent with the token header if one is given. */
    public static byte[] get(String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        // Without a token the request goes out with no token header.
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s (the HTTP client retries a
     * refused request for 7.5 s).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        // Network work runs on real background threads, so the main looper is idled and real time
        // passes between checks.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more so that a timeout fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
