/*
 * Drives the health archive flow end to end, from a gallery pick on the archives screen to the
 * record form. The form is filled in, dated and given a second photo, and submitting it stores the
 * record and its images in the stub's ArchivesApi maps, which the test reads back. The history
 * screen that the form starts then lists the record, and a thumbnail opens the preview pager.
 * Photos are real PNG files, and each gallery pick is answered by delivering the file's URI as the
 * activity result. Two shorter tests cover an empty name and a logged-out user.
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
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.zensavik.assistant.activity.CreateRecordActivity;
import com.zensavik.assistant.activity.HealthArchivesActivity;
import com.zensavik.assistant.activity.MyLoginActivity;
import com.zensavik.assistant.activity.PreviewImageActivity;
import com.zensavik.assistant.activity.RecordHistoryActivity;
import com.zensavik.assistant.util.Const;
import com.zensavik.assistant.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import stub.ArchivesApi;

public class ArchivesTest extends AppTestCase {

    /** A photo in the gallery: a small image file. */
    private static File galleryPhoto(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Each photo gets its own fill colour, so the two files differ in bytes and each stored
        // upload can be matched to its own file.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks this file in the gallery that the activity asked for. */
    private static void pickFromAlbum(Activity activity, File photo) {
        activity.findViewById(R.id.pick_photo_album_bn).performClick();
        // The album button must start an activity for result with the app's photo request code;
        // the same intent then gets an OK result whose data is the photo's file URI.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Const.PHOTO_PICKED_WITH_DATA, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void createRecordWithPhotosThenSeeItInHistoryAndPreview() throws Exception {
        JSONObject user = login("13900000071");
        File photo1 = galleryPhoto("a.png", 0xffff0000);
        File photo2 = galleryPhoto("b.png", 0xff0000ff);

        HealthArchivesActivity archives = Robolectric.setupActivity(HealthArchivesActivity.class);
        archives.findViewById(R.id.pick_photo_bn).performClick();
        assertEquals(View.VISIBLE, archives.findViewById(R.id.pick_up_photo_include).getVisibility());
        pickFromAlbum(archives, photo1);
        // The pick on the archives screen starts the record form straight away, with the picked
        // file's path as the path extra, so the form opens with that one photo.
        Intent create = shadowOf(archives).getNextStartedActivity();
        assertEquals(photo1.getPath(), create.getStringExtra("path"));

        CreateRecordActivity form = Robolectric.buildActivity(CreateRecordActivity.class, create).setup().get();
        LinearLayout photos = (LinearLayout) form.findViewById(R.id.users_photos);
        assertEquals(1, photos.getChildCount());
        ((EditText) form.findViewById(R.id.my_nickname_txt)).setText("张三");
        ((EditText) form.findViewById(R.id.my_conclusion_txt)).setText("急性咽炎");
        ((EditText) form.findViewById(R.id.user_consulting_edit)).setText("咽痛两天，低热");

        form.findViewById(R.id.my_date_l).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog dateDialog = null;
        // The date picker shows as a dialog fragment; the loop keeps the last dialog fragment it
        // finds and takes that fragment's dialog.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dateDialog = (DatePickerDialog) ((DialogFragment) f).getDialog();
            }
        }
        // Months count from zero here: day 5, month 2, year 2024 is 5 March 2024, which the form
        // shows unpadded as 2024-3-5.
        dateDialog.date(5, 2, 2024);
        dateDialog.findViewById(Dialog.ACTION_POSITIVE).performClick();
        assertEquals("2024-3-5", ((TextView) form.findViewById(R.id.my_date_txt)).getText().toString());

        form.findViewById(R.id.user_add_photo_btn).performClick();
        pickFromAlbum(form, photo2);
        assertEquals(2, photos.getChildCount());

        // Submitting runs in the background, so the test waits until the form finishes before it
        // reads the toast and the history intent.
        form.findViewById(R.id.title_right_bn).performClick();
        waitUntil(form::isFinishing);
        assertEquals("您的病历已提交 ！", ShadowToast.getTextOfLatestToast());
        Intent history = shadowOf(form).getNextStartedActivity();
        assertEquals(RecordHistoryActivity.class.getName(), history.getComponent().getClassName());

        // The stub keeps records per uid; exactly one must exist, with both images in pick order.
        List<JSONObject> held = ArchivesApi.records.get(user.getString("uid"));
        assertEquals(1, held.size());
        JSONObject record = held.get(0);
        assertEquals("张三", record.getString("name"));
        assertEquals(2, record.getJSONArray("caseImgs").size());
        for (int i = 0; i < 2; i++) {
            // The path of each image URL is the key under which the stub stored the uploaded
            // bytes, and those bytes must equal the file picked at that position: red first, then
            // blue.
            String url = record.getJSONArray("caseImgs").getJSONObject(i).getString("imgUrl");
            assertArrayEquals(Files.readAllBytes((i == 0 ? photo1 : photo2).toPath()),
                    ArchivesApi.images.get(Uri.parse(url).getPath()));
        }

        RecordHistoryActivity list = Robolectric.buildActivity(RecordHistoryActivity.class, history).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.record_listview);
        // The history list fills from the server, so the test waits until the adapter holds the
        // one record.
        waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.guide_include).getVisibility());
        assertTrue(Tools.isRecordGuideShown());
        View row = listView.getAdapter().getView(0, null, listView);
        // The row splits the date into a zero-padded day and a year-month label; with two photos
        // the second thumbnail is visible and the third is invisible.
        assertEquals("05", ((TextView) row.findViewById(R.id.dateOfMonth_txt)).getText().toString());
        assertEquals("2024年03月", ((TextView) row.findViewById(R.id.year_Month_txt)).getText().toString());
        assertEquals("· 急性咽炎", ((TextView) row.findViewById(R.id.conclusion_txt)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.img_3).getVisibility());

        // Tapping the row's content fills the summary text on the list screen with the name and
        // the full date.
        row.findViewById(R.id.content_layout).performClick();
        String arranged = ((TextView) list.findViewById(R.id.arranged_Txt)).getText().toString();
        assertTrue(arranged, arranged.contains("姓名：张三") && arranged.contains("就诊日期：2024年3月5日"));

        // Tapping the first thumbnail starts the preview, whose pager has one page per record
        // image, two here.
        row.findViewById(R.id.img_1).performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        PreviewImageActivity pager = Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get();
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.ExtendedViewPager)).getAdapter().getCount());
    }

    @Test
    public void emptyNameShowsAHintAndSendsNothing() throws Exception {
        JSONObject user = login("13900000072");
        CreateRecordActivity form = Robolectric.setupActivity(CreateRecordActivity.class);
        ((EditText) form.findViewById(R.id.my_conclusion_txt)).setText("感冒");
        ((EditText) form.findViewById(R.id.user_consulting_edit)).setText("流涕");
        form.findViewById(R.id.title_right_bn).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any request time to reach the stub; none may arrive, so no
        // record exists for this uid and the form stays open.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ArchivesApi.records.get(user.getString("uid")));
        assertTrue(!form.isFinishing());
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        // This test does no login, so setting up the form already starts the login screen.
        CreateRecordActivity form = Robolectric.setupActivity(CreateRecordActivity.class);
        assertEquals(MyLoginActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
