/*
 * Covers the main screen's my tab and the screens it leads to: login prompts, the profile card,
 * editing personal info, an avatar chosen from the album and cropped, the version check and
 * download, feedback, and the about page's long-press user list. login from the base class returns
 * the user's record on the server. That record changes when the app saves, so assertions on it
 * show what reached the server. MyApi's static avatars, feedbacks and apk hold what the stub
 * server received or serves. openMyTab and myTabWithProfile open the tab, the second also waiting
 * until it shows the logged-in profile.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zensavik.assistant.activity.AboutUSActivity;
import com.zensavik.assistant.activity.CropImageActivity;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.activity.ManagerCustomerListActivity;
import com.zensavik.assistant.activity.MyInfoActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.activity.MySuggestionActivity;
import com.zensavik.assistant.bean.User;
import com.zensavik.assistant.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stub.MyApi;

public class MyTest extends AppTestCase {

    /**
     * The name field's text when nobody is logged in.
     */
    private static final String LOGGED_OUT = "您还没有登录，请先登录~";

    /** Opens the my tab of the main screen and returns its view. */
    private static View openMyTab(MainActivity main) {
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The root view of the name field is searched for every other row of the tab.
        return main.findViewById(R.id.my_user_name).getRootView();
    }

    /** The my tab of a logged-in user, once it shows the server's profile (kept in the local DB). */
    private static View myTabWithProfile(MainActivity main, JSONObject user) {
        View tab = openMyTab(main);
        // The profile may load after the tab opens, so the test polls for the nickname.
        waitUntil(() -> user.getString("nickname").equals(text(tab, R.id.my_user_name)));
        return tab;
    }

    @Test
    public void loggedOutTheMyTabSendsItsAccountRowsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openMyTab(main);
        assertEquals(LOGGED_OUT, text(tab, R.id.my_user_name));
        assertEquals("登录", text(tab, R.id.my_red_bn));
        // Each of the four rows, the red button included, must open login while logged out.
        // getNextStartedActivity removes the intent it returns, so each pass checks its own click.
        for (int row : new int[]{R.id.my_basicInfo_layout, R.id.my_archives_layout, R.id.my_passwd_layout, R.id.my_red_bn}) {
            tab.findViewById(row).performClick();
            assertEquals(MyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void afterLoginTheCardShowsTheUserAndLogoutClearsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = openMyTab(controller.get());
        assertEquals(LOGGED_OUT, text(tab, R.id.my_user_name));
        JSONObject user = login("13700000011");
        // Login happens after the activity exists, so pausing and resuming it is what lets the tab
        // pick up the new user.
        controller.pause().resume();
        waitUntil(() -> user.getString("nickname").equals(text(tab, R.id.my_user_name)));
        assertEquals("13700000011", text(tab, R.id.my_user_desc));
        assertEquals("退出登录", text(tab, R.id.my_red_bn));

        String token = user.getString("token");
        // The same red button now logs out. Afterwards the server must have dropped the token, and
        // the local user must be gone.
        tab.findViewById(R.id.my_red_bn).performClick();
        waitUntil(() -> LOGGED_OUT.equals(text(tab, R.id.my_user_name)));
        assertTrue(!server.usersByToken.containsKey(token));
        assertTrue(!Tools.isLogin());
        assertEquals("", text(tab, R.id.my_user_desc));
        assertEquals(null, Tools.getUserObj());
    }

    @Test
    public void editedInfoIsSavedOnTheServerAndShownAgain() {
        JSONObject user = login("13700000021");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = myTabWithProfile(main, user);
        tab.findViewById(R.id.my_basicInfo_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, open).setup().get();
        ((EditText) info.findViewById(R.id.my_nickname_txt)).setText("小明");
        info.findViewById(R.id.my_gender_l).performClick();
        // The gender dialog's first item must save sex "0" and show 女 when the screen reopens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) info.findViewById(R.id.my_age_txt)).setText("30");
        // Toggling only the drinking button must send isDrinker "1" while isSmoker stays "0".
        info.findViewById(R.id.my_drinking_btn).performClick();
        info.findViewById(R.id.title_right_bn).performClick();
        // Saving finishes the screen, so the checks on the server record wait for that.
        waitUntil(info::isFinishing);
        assertEquals("小明", user.getString("nickname"));
        assertEquals("0", user.getString("sex"));
        assertEquals("30", user.getString("age"));
        assertEquals("1", user.getString("isDrinker"));
        assertEquals("0", user.getString("isSmoker"));

        // A second info screen with no intent must load the saved values. Changing only the
        // nickname must leave the other fields on the server as they were.
        MyInfoActivity again = Robolectric.setupActivity(MyInfoActivity.class);
        assertEquals("小明", text(again.getWindow().getDecorView(), R.id.my_nickname_txt));
        assertEquals("女", text(again.getWindow().getDecorView(), R.id.my_gender_txt));
        assertEquals("30", text(again.getWindow().getDecorView(), R.id.my_age_txt));
        ((EditText) again.findViewById(R.id.my_nickname_txt)).setText("小红");
        again.findViewById(R.id.title_right_bn).performClick();
        waitUntil(again::isFinishing);
        assertEquals("小红", user.getString("nickname"));
        assertEquals("1", user.getString("isDrinker"));
    }

    @Test
    public void anAlbumPhotoIsCroppedAndBecomesTheAvatar() throws Exception {
        JSONObject user = login("13700000031");
        // Opening the tab first waits until the profile, and with it the current avatar, has
        // loaded.
        myTabWithProfile(Robolectric.buildActivity(MainActivity.class).setup().get(), user);
        String oldAvatar = user.getString("avatar");
        MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
        // The basic info row on this screen reveals the photo picker panel.
        info.findViewById(R.id.my_basicInfo_layout).performClick();
        assertEquals(View.VISIBLE, info.findViewById(R.id.pick_up_photo_include).getVisibility());
        info.findViewById(R.id.pick_photo_album_bn).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 300x200 blue PNG in the app's files dir is the album photo.
        File photo = new File(info.getFilesDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picking from the album must lead straight on to the crop screen.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent toCrop = shadowOf(info).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        crop.findViewById(R.id.crop_ok_bn).performClick();
        assertTrue(crop.isFinishing());
        // Robolectric does not deliver results between separately built activities, so the crop
        // screen's result code and intent are passed back to the info screen by the test.
        shadowOf(info).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The server must receive a new avatar, looked up by the path of its URL. The 300x200
        // input must arrive cropped to 200x200.
        waitUntil(() -> user.getString("avatar") != null && !user.getString("avatar").equals(oldAvatar));
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(
                MyApi.avatars.get(Uri.parse(user.getString("avatar")).getPath())));
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        // The locally stored user object must catch up with the new avatar URL.
        waitUntil(() -> user.getString("avatar").equals(((User) Tools.getUserObj()).getAvatar()));
    }

    @Test
    public void versionCheckToastsWhenCurrentAndDownloadsANewerOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openMyTab(main);
        // The seed's appVersion record is changed in place, which is why the finally block
        // restores versionNumber to 2 for later tests.
        JSONObject version = server.seed.getJSONObject("appVersion");
        tab.findViewById(R.id.my_version_layout).performClick();
        // With the seed's version the app is current. String.valueOf turns a missing toast into
        // "null", so the poll never calls trim on null.
        waitUntil(() -> "您的应用是最新版本！".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));

        // Version 3 is newer, so the check must open the update dialog with the seed's info text.
        version.put("versionNumber", 3);
        try {
            tab.findViewById(R.id.my_version_layout).performClick();
            waitUntil(() -> main.findViewById(R.id.update_number_progress) != null);
            assertEquals(version.getString("info"), text(main.getWindow().getDecorView(), R.id.update_Txt));
            NumberProgressBar bar = main.findViewById(R.id.update_number_progress);
            // OK starts the download. The dialog's bar is gone once the download ends, and the
            // reference kept before must read 100.
            main.findViewById(R.id.ok).performClick();
            waitUntil(() -> main.findViewById(R.id.update_number_progress) == null);
            assertEquals(100, bar.getProgress());
            // The APK is saved as version number plus "_EHealth.apk" in the files dir, and it must
            // match the bytes the stub serves for version 3.
            File apk = new File(main.getFilesDir(), "3_EHealth.apk");
            assertTrue(Arrays.equals(MyApi.apk(3), Files.readAllBytes(apk.toPath())));
        } finally {
            version.put("versionNumber", 2);
        }
    }

    @Test
    public void feedbackReachesTheServer() {
        JSONObject user = login("13700000001");
        MySuggestionActivity aty = Robolectric.setupActivity(MySuggestionActivity.class);
        EditText msg = aty.findViewById(R.id.my_suggestion_msg);
        ((EditText) aty.findViewById(R.id.my_contact_info)).setText("me@example.com");
        msg.setText("文章字体 能否调大一些?");
        // The count is noted first, so index before points at this test's own entry even if
        // earlier tests left feedback behind.
        int before = MyApi.feedbacks.size();
        aty.findViewById(R.id.my_red_bn).performClick();
        waitUntil(() -> MyApi.feedbacks.size() > before);
        JSONObject sent = MyApi.feedbacks.get(before);
        assertEquals("文章字体 能否调大一些?", sent.getString("feedback"));
        assertEquals("me@example.com", sent.getString("contact"));
        // The owner must be the logged-in user's uid. On success the message field is cleared and
        // a thank-you toast shown.
        assertEquals(user.getString("uid"), sent.getString("owner"));
        waitUntil(() -> msg.getText().length() == 0);
        assertEquals("产品经理已收到您的建议，感谢您的反馈!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        login("13700000001");
        MySuggestionActivity aty = Robolectric.setupActivity(MySuggestionActivity.class);
        int before = MyApi.feedbacks.size();
        // With no text entered, a prompt toast appears and nothing reaches the server.
        aty.findViewById(R.id.my_red_bn).performClick();
        assertEquals("请输入您的宝贵建议", ShadowToast.getTextOfLatestToast());
        assertEquals(before, MyApi.feedbacks.size());
    }

    @Test
    public void aboutShowsTheVersionAndALongPressListsTheOtherUsers() {
        // A second user exists, so the list has someone besides the logged-in user.
        server.newUser("13700000002", "123456");
        JSONObject me = login("13700000003");
        AboutUSActivity about = Robolectric.setupActivity(AboutUSActivity.class);
        assertEquals("V1.2", ((TextView) about.findViewById(R.id.about_Version)).getText().toString());
        // A long press on the logo is what opens the customer list.
        about.findViewById(R.id.about_logo).performLongClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(ManagerCustomerListActivity.class.getName(), next.getComponent().getClassName());

        ManagerCustomerListActivity list = Robolectric.buildActivity(ManagerCustomerListActivity.class, next).setup().get();
        ListView listView = list.findViewById(R.id.customer_list);
        // The list must hold every user the server knows except the logged-in one.
        waitUntil(() -> listView.getAdapter().getCount() == server.usersByPhone.size() - 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            TextView name = listView.getAdapter().getView(i, null, listView).findViewById(R.id.customer_name);
            names.add(name.getText().toString());
        }
        assertTrue(names.contains(server.usersByPhone.get("13700000002").getString("nickname")));
        assertTrue(!names.contains(me.getString("nickname")));
    }
}
