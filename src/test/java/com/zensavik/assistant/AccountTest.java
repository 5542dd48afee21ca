/*
 * Robolectric tests that drive the account screens against a stub server. They type into fields by
 * id, click buttons and wait for toasts or the login state, then check what the server stored or
 * received. Helpers request SMS codes and read them back from the server's sessions, check that a
 * call went over HTTPS only, and open the next started activity from its intent. The flows covered
 * are registration through the profile wizard, login, refusal of a wrong password, a bad phone
 * number or a wrong SMS code, password retrieval, and password change, including with the server
 * stopped.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zensavik.assistant.activity.MyInfo1Activity;
import com.zensavik.assistant.activity.MyInfo2Activity;
import com.zensavik.assistant.activity.MyInfo3Activity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.activity.MyPwdModifyActivity;
import com.zensavik.assistant.activity.MyPwdRetrieveActivity;
import com.zensavik.assistant.activity.MyRegisterActivity;
import com.zensavik.assistant.activity.WebViewActivity;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.StubServer;

public class AccountTest extends AppTestCase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so an older matching toast followed by a different
        // one does not count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the screen for an SMS code and reads the code the server "sent" from the server's session. */
    private static String requestCode(Activity activity, String phone) {
        type(activity, R.id.input_phone_edit, phone);
        click(activity, R.id.my_red_width_bn);
        // Waiting for the success toast ensures that the server has stored the session before it
        // is searched.
        waitForToast("信息已发送，请注意查收");
        // Finds the session by phone and reads its vericode field, so no real SMS is involved.
        for (JSONObject session : server.sessions.values()) {
            if (phone.equals(session.getString("phone")) && session.getString("vericode") != null) {
                return session.getString("vericode");
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** The request, e.g. "POST /v0/Sso/signIn", reached the server over HTTPS only. */
    private static void assertSentOverHttps(String request) {
        assertTrue(server.served.contains("https " + request));
        assertFalse(server.served.contains("http " + request));
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the previous screen started, checks its target class, then builds and
        // resumes that activity with the same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void turnDial(View dial, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // A down, one move and an up, so the dial sees a single change of angle, from the down
        // point to the move point.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void registerWithSmsCodeThenFillInTheProfileWizard() {
        MyRegisterActivity register = Robolectric.setupActivity(MyRegisterActivity.class);
        String code = requestCode(register, "13800138000");
        type(register, R.id.input_verifyCode_edit, code);
        type(register, R.id.input_pswd_edit, "abc123");
        click(register, R.id.my_red_bn);
        waitForToast("注册成功");
        assertSentOverHttps("POST /v0/Sso/initPasswd");
        JSONObject user = server.usersByPhone.get("13800138000");
        assertEquals(StubServer.hash("abc123"), user.getString("passwd"));
        assertTrue(Tools.isLogin());
        assertEquals(user.getString("token"), Const.Token);
        // Lets half a second of main-looper time pass before checking that the register screen has
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(register.isFinishing());

        MyInfo1Activity info1 = next(register, MyInfo1Activity.class);
        click(info1, R.id.woman_btn);
        click(info1, R.id.age_layout);
        ((NumberPicker) info1.findViewById(R.id.numberPicker_dialog)).setValue(30);
        click(info1, R.id.age_ok_bn_dialog);
        assertEquals("30", ((TextView) info1.findViewById(R.id.age_txt)).getText().toString());
        click(info1, R.id.my_white_bn);

        MyInfo2Activity info2 = next(info1, MyInfo2Activity.class);
        ((NumberPicker) info2.findViewById(R.id.numberPicker)).setValue(160);
        click(info2, R.id.my_white_bn);

        MyInfo3Activity info3 = next(info2, MyInfo3Activity.class);
        View dial = info3.findViewById(R.id.myRotatView);
        // The touch points are measured from the dial's centre, which is the point RotateView
        // measures angles from.
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f;
        // A quarter of a half turn anticlockwise: 40 + 45 * 165 / 360 = 60.6 kg, shown as 60.
        turnDial(dial, cx + 100, cy, cx + 100, cy - 100);
        assertEquals("60", ((TextView) info3.findViewById(R.id.my_weight_txt)).getText().toString());
        click(info3, R.id.my_white_bn);
        // Waits for the last wizard screen to close before reading the user record on the server.
        waitUntil(info3::isFinishing);
        // The earlier click on woman_btn shows up here as sex 0.
        assertEquals("0", user.getString("sex"));
        assertEquals("30", user.getString("age"));
        assertEquals("160", user.getString("height"));
        assertEquals("60", user.getString("weight"));
    }

    @Test
    public void useAgreementOpensInAWebPage() {
        MyRegisterActivity register = Robolectric.setupActivity(MyRegisterActivity.class);
        click(register, R.id.use_Protocol_txt);
        WebViewActivity web = next(register, WebViewActivity.class);
        assertEquals("软件使用协议", ((TextView) web.findViewById(R.id.title_center_txt)).getText().toString());
        assertEquals("http://www.app-host.example/web/license.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        click(web, R.id.title_left_bn);
        assertTrue(web.isFinishing());
    }

    @Test
    public void loginSavesTheSession() {
        // newUser creates the account on the stub server and returns its record, whose token and
        // uid the app should then hold.
        JSONObject user = server.newUser("13900139001", "secret1");
        MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        type(login, R.id.input_phone_edit, "13900139001");
        type(login, R.id.input_pswd_edit, "secret1");
        click(login, R.id.my_red_bn);
        // Waits on the saved login flag instead of a toast.
        waitUntil(Tools::isLogin);
        assertSentOverHttps("POST /v0/Sso/signIn");
        assertEquals(user.getString("token"), Tools.getToken());
        assertEquals(user.getString("uid"), Tools.getUserID());
        assertEquals("13900139001", Tools.getUserMobile());
        // Const.UID is checked as well as Tools.getUserID, since both should hold the id after
        // login.
        assertEquals(user.getString("uid"), Const.UID);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        server.newUser("13900139002", "secret1");
        MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        type(login, R.id.input_phone_edit, "13900139002");
        type(login, R.id.input_pswd_edit, "secret2");
        click(login, R.id.my_red_bn);
        waitForToast("账号或密码错误");
        assertFalse(Tools.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void badPhoneIsRefusedWithoutAskingTheServer() throws Exception {
        // Counted first, so any request that opens a session would change the count.
        int sessions = server.sessions.size();
        MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        type(login, R.id.input_phone_edit, "12345");
        type(login, R.id.input_pswd_edit, "secret1");
        click(login, R.id.my_red_bn);
        // Read at once without waiting, so the toast must be shown synchronously within the click.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // Gives any background request time to reach the server and its callbacks time to run
        // before the count is compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sessions, server.sessions.size());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        MyRegisterActivity register = Robolectric.setupActivity(MyRegisterActivity.class);
        String code = requestCode(register, "13800138001");
        // A code one greater than the real one, kept to six digits with wraparound, so 999999
        // becomes 000000 and the code always differs.
        type(register, R.id.input_verifyCode_edit, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(register, R.id.input_pswd_edit, "abc123");
        click(register, R.id.my_red_bn);
        waitForToast("验证码不正确");
        assertNull(server.usersByPhone.get("13800138001"));
        assertFalse(Tools.isLogin());
    }

    @Test
    public void retrievePasswordWithSmsCodeThenLogInWithTheNewOne() {
        server.newUser("13900139003", "oldpw1");
        MyPwdRetrieveActivity retrieve = Robolectric.setupActivity(MyPwdRetrieveActivity.class);
        String code = requestCode(retrieve, "13900139003");
        type(retrieve, R.id.input_verifyCode_edit, code);
        type(retrieve, R.id.input_pswd_edit, "newpw1");
        click(retrieve, R.id.my_red_bn);
        waitForToast("修改成功");
        assertTrue(retrieve.isFinishing());

        // Resets the saved login flag, so the wait below ends only when this login succeeds.
        Tools.saveLoginStatus(false);
        MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        type(login, R.id.input_phone_edit, "13900139003");
        type(login, R.id.input_pswd_edit, "newpw1");
        click(login, R.id.my_red_bn);
        waitUntil(Tools::isLogin);
        assertEquals(server.usersByPhone.get("13900139003").getString("token"), Tools.getToken());
    }

    @Test
    public void modifyPasswordChecksTheOldOne() {
        // The user logged in here has the password 123456, as the second attempt and the final
        // check show.
        JSONObject user = login("13900139004");
        MyPwdModifyActivity modify = Robolectric.setupActivity(MyPwdModifyActivity.class);
        type(modify, R.id.input_oldPwd_edit, "654321");
        type(modify, R.id.input_newPwd_edit, "newpw1");
        type(modify, R.id.input_confirm_edit, "newpw1");
        click(modify, R.id.my_red_bn);
        // The expected text begins with a space and must match the app's message exactly.
        waitForToast(" 旧密码不正确");
        assertFalse(modify.isFinishing());

        // Only the old password is changed; the new and confirm fields keep their values from the
        // first attempt.
        type(modify, R.id.input_oldPwd_edit, "123456");
        click(modify, R.id.my_red_bn);
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        assertEquals(StubServer.hash("newpw1"), user.getString("passwd"));
        assertSentOverHttps("POST /v0/Sso/resetPassword");
    }

    @Test
    public void modifyPasswordWithTheServerDownSaysSo() throws Exception {
        login("13900139006");
        MyPwdModifyActivity modify = Robolectric.setupActivity(MyPwdModifyActivity.class);
        type(modify, R.id.input_oldPwd_edit, "123456");
        type(modify, R.id.input_newPwd_edit, "newpw1");
        type(modify, R.id.input_confirm_edit, "newpw1");
        // The stopped server makes the request fail at the network. The finally block restarts it
        // even if the wait fails, so later tests still have a server.
        server.stop();
        try {
            click(modify, R.id.my_red_bn);
            waitForToast("网络请求失败");
        } finally {
            server.start();
        }
        assertFalse(modify.isFinishing());
    }

    @Test
    public void modifyPasswordNeedsTheSameNewPasswordTwice() {
        JSONObject user = login("13900139005");
        MyPwdModifyActivity modify = Robolectric.setupActivity(MyPwdModifyActivity.class);
        type(modify, R.id.input_oldPwd_edit, "123456");
        type(modify, R.id.input_newPwd_edit, "newpw1");
        type(modify, R.id.input_confirm_edit, "newpw2");
        click(modify, R.id.my_red_bn);
        // Checked without waiting, so the mismatch must be caught on the device. The stored
        // password below shows that nothing changed on the server.
        assertEquals(" 两次输入的新密码不一致，请重新输入 ", ShadowToast.getTextOfLatestToast());
        assertEquals(StubServer.hash("123456"), user.getString("passwd"));
    }
}
