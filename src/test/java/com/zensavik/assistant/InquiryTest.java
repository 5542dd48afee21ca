/*
 * Exercises the inquiry flow end to end against the server held by the base class. It covers the
 * inquiry tab's reply scroller and doctor popup, a doctor's page, asking a doctor, the
 * conversation screen with text and photo messages, and the consult history. Most tests log in and
 * call ask, which files a question through OnlineConsultingActivity. They then drive the
 * ConsultDetailActivity it starts and compare the screen with what the server returns through
 * getJson and talkOnServer. doctorIntent builds the extras the doctor screens need from the seed
 * data. photo makes solid-colour PNG files whose bytes are compared with what the server stores.
 * Asynchronous loading is awaited with waitUntil before any adapter is read.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.andexert.library.RippleView;
import com.orhanobut.hawk.Hawk;
import com.zensavik.assistant.activity.ConsultDetailActivity;
import com.zensavik.assistant.activity.ConsultHistoryActivity;
import com.zensavik.assistant.activity.DoctorInfoActivity;
import com.zensavik.assistant.activity.MainActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.activity.OnlineConsultingActivity;
import com.zensavik.assistant.bean.DoctorDetail;
import com.zensavik.assistant.bean.UserTalkBean;
import com.zensavik.assistant.util.Const;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class InquiryTest extends AppTestCase {

    @Test
    public void tabShowsLatestRepliesAndTheDoctorsPopup() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_inquiry).performClick();
        // The click switches tabs through posted work, so the looper is idled before the pager is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.inquiry_scroll_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // The test reads the same replies endpoint and expects one pager page per reply, with the
        // first reply on the current page.
        JSONArray replies = getJson("http://api.service.example/v0/InquiryScroll", null).getJSONArray("data");
        assertEquals(replies.size(), pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.inquiry_respond_layout).getVisibility());
        JSONObject latest = replies.getJSONObject(0);
        assertEquals(latest.getString("doctor"), text(pager, R.id.inquiry_doctor_name));
        assertEquals(latest.getString("patient"), text(pager, R.id.inquiry_patient_name));
        // The scroll text must equal this exact string for the seeded latest reply.
        assertEquals("医生回复：平时多喝温水，保持室内空气湿润。", text(pager, R.id.inquiry_scroll_txt));

        RippleView ripple = (RippleView) main.findViewById(R.id.inquiry_ripple_view);
        // Starts a ripple at (10, 10), then draws it onto a 10x10 bitmap canvas in every poll so
        // its animation advances under the test. The loop keeps drawing until a showing popup
        // exists.
        ripple.animateRipple(10, 10);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            ripple.draw(canvas);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        ListView doctors = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.inquiry_doctors_list);
        // The seed is expected to yield six doctors, with row 0 online and row 5 offline. The
        // button text of each row differs between the two states.
        assertEquals(6, doctors.getAdapter().getCount());
        View online = doctors.getAdapter().getView(0, null, doctors);
        View offline = doctors.getAdapter().getView(5, null, doctors);
        assertEquals("王建国", text(online, R.id.inquiry_doctor_name));
        assertEquals(View.VISIBLE, online.findViewById(R.id.inquiry_online_txt).getVisibility());
        assertEquals("我要提问", text(online, R.id.inquiry_iAsk_btn));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.inquiry_offline_txt).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.inquiry_online_txt).getVisibility());
        assertEquals("我要留言", text(offline, R.id.inquiry_iAsk_btn));

        // Tapping the doctor's name in a row opens that doctor's page with the row's id, which is
        // "1" for row 0.
        online.findViewById(R.id.inquiry_doctor_name).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(DoctorInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra(Const.DoctorID));
    }

    @Test
    public void closingTheMainScreenStopsTheRepliesScroller() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_inquiry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.inquiry_scroll_pager);
        // More than one reply is needed. With a single page the pager could not advance, and the
        // check below would pass without proving anything.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        // After destroy, 11 seconds of idle time must leave the current page unchanged, so no
        // scroll timer may outlive the activity.
        controller.pause().stop().destroy();
        int page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void doctorPageShowsTheServersDetailsAndCertificates() {
        // Doctor "4" maps to the fourth seeded doctor through doctorIntent.
        DoctorInfoActivity page = Robolectric.buildActivity(DoctorInfoActivity.class, doctorIntent(DoctorInfoActivity.class, "4"))
                .setup().get();
        // The scroll view turns visible once the details have loaded, which is the signal to
        // compare fields.
        waitUntil(() -> page.findViewById(R.id.doc_scrollView).getVisibility() == View.VISIBLE);
        JSONObject doctor = getJson("http://api.service.example/v0/Doctor/4", null).getJSONObject("data");
        assertEquals(doctor.getString("name"), text(page, R.id.inquiry_doctor_name));
        assertEquals(doctor.getString("hospital"), text(page, R.id.inquiry_doctor_work_unit));
        assertEquals(doctor.getString("inquiryTimes"), text(page, R.id.inquired_count_txt));
        assertEquals("执业医师号 " + doctor.getString("doctorNumber"), text(page, R.id.doctor_certificate_number));
        assertEquals(doctor.getString("experience"), text(page, R.id.doctor_experience_desc));
        LinearLayout certificates = (LinearLayout) page.findViewById(R.id.doctor_certificate_photoLayout);
        // Expects one child view per certificate image the server lists.
        assertEquals(doctor.getJSONArray("certificationImgs").size(), certificates.getChildCount());
    }

    @Test
    public void loggedOutUserTappingAskGetsTheLoginScreen() {
        DoctorInfoActivity page = Robolectric.buildActivity(DoctorInfoActivity.class, doctorIntent(DoctorInfoActivity.class, "1"))
                .setup().get();
        // No login happens in this test, so the ask button must route to the login screen instead.
        page.findViewById(R.id.doctor_iAsk_btn).performClick();
        assertEquals(MyLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyQuestionIsNotSent() {
        login("13800000810");
        OnlineConsultingActivity ask = Robolectric.buildActivity(OnlineConsultingActivity.class,
                doctorIntent(OnlineConsultingActivity.class, "2")).setup().get();
        // Sending with an empty question must only show a toast and start nothing.
        ask.findViewById(R.id.title_right_bn).performClick();
        assertEquals("请输入您想要咨询的问题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ask).getNextStartedActivity());
    }

    @Test
    public void askingWithAgeSexAndPhotoOpensTheConversation() throws Exception {
        JSONObject user = login("13800000811");
        File photo = photo(0x3366cc);
        // ask files the question as a woman of 40 with this photo. The server record below must
        // therefore carry sex "0", age "40" and isPrivate "0".
        ConsultDetailActivity talk = ask("最近总是头晕，需要做什么检查？", photo);

        // The user's token is needed to list their own inquiries, and index 0 is taken as the one
        // just made.
        JSONObject inquiry = getJson("http://api.service.example/v0/Inquiry/listMyInquiry", user.getString("token"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("0", inquiry.getString("sex"));
        assertEquals("40", inquiry.getString("age"));
        assertEquals("0", inquiry.getString("isPrivate"));
        // The stored case image must be byte for byte the PNG that was picked, so nothing on the
        // way may re-encode it.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                get(inquiry.getJSONArray("caseImgs").getJSONObject(0).getString("imgUrl"), null));

        ListView list = (ListView) talk.findViewById(R.id.consult_list);
        waitUntil(() -> list.getAdapter() != null);
        // Row 0 of the conversation is the question itself, with one thumbnail for the one photo.
        View question = list.getAdapter().getView(0, null, list);
        assertEquals("最近总是头晕，需要做什么检查？", text(question, R.id.inquiry_user_words));
        assertEquals(1, ((LinearLayout) question.findViewById(R.id.inquiry_imgs_layout)).getChildCount());
    }

    @Test
    public void conversationSendsTextOnceAndShowsAPhotoMessage() throws Exception {
        login("13800000812");
        ConsultDetailActivity talk = ask("孩子发烧38.5度怎么办？", null);
        ListView list = (ListView) talk.findViewById(R.id.consult_list);
        waitUntil(() -> list.getAdapter() != null);

        EditText edit = (EditText) talk.findViewById(R.id.consult_edit_text);
        edit.setText("已经吃过退烧药了");
        // Sending goes through the keyboard's send action, not a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // After the send the field must be cleared and the message shown as row 1.
        assertEquals("", edit.getText().toString());
        assertEquals("已经吃过退烧药了", text(list.getAdapter().getView(1, null, list), R.id.inquiry_user_words));

        File photo = photo(0xcc6633);
        // The photo button opens the picker panel. The album button then starts a pick activity,
        // whose result is answered with the file's URI.
        talk.findViewById(R.id.consult_photo_bn).performClick();
        talk.findViewById(R.id.pick_photo_album_bn).performClick();
        shadowOf(talk).receiveResult(shadowOf(talk).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        LinearLayout images = (LinearLayout) row.findViewById(R.id.inquiry_imgs_layout);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(1, images.getChildCount());

        // The conversation's id comes from the extra on the intent ask started. The server must
        // hold three messages, the third flagged as an image with the same bytes.
        JSONArray messages = talkOnServer(talk.getIntent().getStringExtra(Const.InquiryID));
        assertEquals(3, messages.size());
        assertEquals("1", messages.getJSONObject(2).getString("isImg"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                get(messages.getJSONObject(2).getJSONArray("imgs").getJSONObject(0).getString("imgUrl"), null));
    }

    @Test
    public void closingTheConversationWhileSendingStopsItsPolling() throws Exception {
        login("13800000814");
        ConsultDetailActivity talk = ask("最近总是咳嗽怎么办？", null);
        ListView list = (ListView) talk.findViewById(R.id.consult_list);
        waitUntil(() -> list.getAdapter() != null);
        EditText edit = (EditText) talk.findViewById(R.id.consult_edit_text);
        edit.setText("还有点低烧");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Finishing right after the send means the send completes while the activity is already
        // finishing.
        talk.finish();
        // The send still appends its row, and polls are counted only after that.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        long polls = polls();
        // Eleven seconds of looper time, then half a second of real sleep so background requests
        // can reach the server, then one more idle to run their callbacks. No further Talk fetch
        // may appear in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(polls, polls());
    }

    /**
     * Counts the entries in the server's served log that equal exactly "https GET /v0/Talk".
     */
    private static long polls() {
        return server.served.stream().filter("https GET /v0/Talk"::equals).count();
    }

    @Test
    public void cachedDoctorRepliesWithoutImagesOrDoctorShowPlainly() {
        DoctorDetail doctor = new DoctorDetail();
        doctor.setName("李秀英");
        UserTalkBean answer = message("2", "0", "多喝温水。");
        answer.setDoctorInfo(doctor);
        // No image flag, no image list and no doctor attached.
        UserTalkBean bare = message("2", null, "注意休息。");
        // The cache is filled under the inquiry id itself. The adapter is then read right after
        // setup, so the cached conversation must show without waiting on the network.
        Hawk.put("cached-inquiry", new ArrayList<>(Arrays.asList(message("0", "0", "嗓子疼怎么办？"), answer, bare)));
        ConsultDetailActivity talk = Robolectric.buildActivity(ConsultDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ConsultDetailActivity.class).putExtra(Const.InquiryID, "cached-inquiry"))
                .setup().get();
        ListView list = (ListView) talk.findViewById(R.id.consult_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("李秀英", text(row, R.id.inquiry_doctor_name));
        // Row 1's view is passed back as the convertView for row 2. The adapter must clear the
        // doctor name and hide the image layout rather than keep row 1's values.
        row = list.getAdapter().getView(2, row, list);
        assertEquals("注意休息。", text(row, R.id.inquiry_doctor_words));
        assertEquals("", text(row, R.id.inquiry_doctor_name));
        assertEquals(View.GONE, row.findViewById(R.id.inquiry_imgs_layout).getVisibility());
    }

    /**
     * Builds a text message with a fixed time string, so the rows do not depend on the clock.
     */
    private static UserTalkBean message(String doctorId, String isImg, String content) {
        UserTalkBean message = new UserTalkBean();
        message.setDoctorId(doctorId);
        message.setIsImg(isImg);
        message.setContent(content);
        message.setTime("1700000000");
        return message;
    }

    @Test
    public void historyListsTheInquiryAndOpensTheSameConversation() throws Exception {
        login("13800000813");
        ConsultDetailActivity talk = ask("晚上总是失眠怎么调理？", null);
        ListView talkList = (ListView) talk.findViewById(R.id.consult_list);
        waitUntil(() -> talkList.getAdapter() != null);
        // The conversation is closed before the history is opened, so the history is built from
        // the server alone.
        talk.finish();

        ConsultHistoryActivity history = Robolectric.setupActivity(ConsultHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.consult_history_listView);
        waitUntil(() -> list.getAdapter() != null);
        // The history of this user must list one inquiry, showing doctor 2's name and the question
        // text.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李秀英", text(row, R.id.inquiry_doctor_name));
        assertEquals("晚上总是失眠怎么调理？", text(row, R.id.inquiry_doctor_words));

        // Clicking the row must start the conversation with the same inquiry id.
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(talk.getIntent().getStringExtra(Const.InquiryID), open.getStringExtra(Const.InquiryID));
        ConsultDetailActivity again = Robolectric.buildActivity(ConsultDetailActivity.class, open).setup().get();
        ListView againList = (ListView) again.findViewById(R.id.consult_list);
        // The progress bar hides once loading ends, and the reopened conversation must then hold
        // just the question.
        waitUntil(() -> again.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(1, againList.getAdapter().getCount());
        assertEquals("晚上总是失眠怎么调理？", text(againList.getAdapter().getView(0, null, againList), R.id.inquiry_user_words));
    }

    /** Asks doctor 2 as a woman of 40, with a photo if given, and opens the conversation. */
    private static ConsultDetailActivity ask(String question, File photo) {
        OnlineConsultingActivity ask = Robolectric.buildActivity(OnlineConsultingActivity.class,
                doctorIntent(OnlineConsultingActivity.class, "2")).setup().get();
        // Choosing woman and age 40 fixes the sex and age that the server checks expect.
        ask.findViewById(R.id.woman_layout).performClick();
        ask.findViewById(R.id.age_layout).performClick();
        // The age picker and its OK button are found through the decor view of the activity's
        // window.
        View decor = ask.getWindow().getDecorView();
        ((NumberPicker) decor.findViewById(R.id.numberPicker_dialog)).setValue(40);
        decor.findViewById(R.id.age_ok_bn_dialog).performClick();
        assertEquals("40", text(ask, R.id.age_txt));
        if (photo != null) {
            ask.findViewById(R.id.user_add_photo_btn).performClick();
            ask.findViewById(R.id.pick_photo_album_bn).performClick();
            // The album pick is answered with RESULT_OK and the file's URI as data, and exactly
            // one thumbnail must then appear.
            shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            assertEquals(1, ((LinearLayout) ask.findViewById(R.id.users_photos)).getChildCount());
        }
        ((EditText) ask.findViewById(R.id.user_consulting_edit)).setText(question);
        ask.findViewById(R.id.title_right_bn).performClick();
        // Sending must start the conversation screen and finish the asking screen. The returned
        // activity is built from that same intent, so it carries the new inquiry id.
        Intent next = nextStarted(ask);
        assertEquals(ConsultDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ask.isFinishing());
        return Robolectric.buildActivity(ConsultDetailActivity.class, next).setup().get();
    }

    private static Intent doctorIntent(Class<?> screen, String doctorId) {
        // Maps a 1-based doctor number to the seed's doctors array, so "4" becomes index 3, and
        // copies that doctor's doctor_id, uid and guid into the extras. A non-numeric id, or a
        // number outside 1 to the array size, fails here.
        JSONObject doctor = server.seed.getJSONObject("inquiry").getJSONArray("doctors").getJSONObject(Integer.parseInt(doctorId) - 1);
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(Const.DoctorID, doctor.getString("doctor_id"))
                .putExtra(Const.DoctorUid, doctor.getString("uid"))
                .putExtra(Const.TalkToGuid, doctor.getString("guid"));
    }

    private static JSONArray talkOnServer(String inquiryId) throws Exception {
        // Reads the conversation's messages from time offset 0, without a token.
        return getJson("http://api.service.example/v0/Talk?timeOffset=0&inquiryId=" + inquiryId, null).getJSONArray("data");
    }

    private static File photo(int rgb) throws Exception {
        // A 20x20 image in one RGB colour, written as PNG to a fresh temp file, so each call gives
        // a distinct file.
        BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private static JSONObject getJson(String url, String token) {
        try {
            // Decodes the response bytes as UTF-8 before parsing. Checked exceptions are rethrown
            // unchecked, so callers need no throws clause.
            return JSON.parseObject(new String(get(url, token), "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
