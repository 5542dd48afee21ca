package com.zensavik.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs the app under Robolectric against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Logs the app in as the server's user with this phone, making the account if needed. */
    public static JSONObject login(String phone) {
        JSONObject user = server.usersByPhone.get(phone);
        if (user == null) {
            user = server.newUser(phone, "123456");
        }
        Tools.saveLoginStatus(true);
        Tools.saveToken(user.getString("token"));
        Tools.saveUserID(user.getString("uid"));
        Const.Token = user.getString("token");
        Const.UID = user.getString("uid");
        return user;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
