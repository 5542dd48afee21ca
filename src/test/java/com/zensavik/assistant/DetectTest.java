/*
 * Exercises the BMI and blood pressure checks against the stub server's DetectApi maps. Rulers are
 * set by scrolling them by a pixel count worked out from the ruler layout's width and then sending
 * a move event. Pickers are set by turning the dialog's number picker and confirming. Each result
 * is checked on screen and against the record the stub received for the logged-in uid, and the
 * record screens opened from the check screens must list what was sent.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zensavik.assistant.activity.BloodPressureActivity;
import com.zensavik.assistant.activity.BloodRecordActivity;
import com.zensavik.assistant.activity.BmiRecordActivity;
import com.zensavik.assistant.activity.DetectBMIActivity;
import com.zensavik.assistant.activity.DetectBMIResultActivity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stub.DetectApi;

public class DetectTest extends AppTestCase {

    @Test
    public void bmiCheckFromTheDetectTabShowsTheServersResult() {
        String uid = login("13800000301").getString("uid");
        Activity bmi = open(openFromDetectTab(R.id.detect_bmi_entry), DetectBMIActivity.class);
        bmi.findViewById(R.id.woman_img).performClick();
        // The span arguments are 150 units for the height ruler and 130 for the weight ruler; drag
        // uses them to turn units into pixels.
        drag(bmi, R.id.height_ScrollView, R.id.height_rule_layout, R.id.my_height_txt, 150, 160);
        drag(bmi, R.id.weight_ScrollView, R.id.weight_rule_layout, R.id.my_weight_txt, 130, 70);
        bmi.findViewById(R.id.bmi_result_bn).performClick();
        Activity result = open(nextStarted(bmi), DetectBMIResultActivity.class);

        JSONObject record = DetectApi.bmiRecords.get(uid).get(0);
        assertEquals(0, record.getIntValue("sex"));
        assertEquals(160, record.getIntValue("height"));
        assertEquals(70, record.getIntValue("weight"));
        // 70 kg at 160 cm gives 70 / 1.6² ≈ 27.34, shown as 27.3, and the stub's record holds
        // category 3 for it.
        assertEquals(3, record.getIntValue("figuireOfBMI"));
        assertEquals("BMI:" + record.get("BMI"), text(result, R.id.bmi_textView));
        assertEquals("BMI:27.3", text(result, R.id.bmi_textView));
        assertEquals(R.mipmap.jc_overweight, imageOf(result, R.id.bmi_imageView));
        assertEquals("健康体重范围 \n 47.4~61.4kg", text(result, R.id.health_weight_txt));
        result.findViewById(R.id.what_bmi_txt).performClick();
        assertEquals(View.VISIBLE, result.findViewById(R.id.what_bmi).getVisibility());
        result.findViewById(R.id.sure_btn).performClick();
        assertEquals(View.GONE, result.findViewById(R.id.what_bmi).getVisibility());
    }

    @Test
    public void bmiCheckWithTheServerDownSaysSoAndCanBeTriedAgain() throws Exception {
        login("13800000303");
        DetectBMIActivity bmi = Robolectric.buildActivity(DetectBMIActivity.class).setup().windowFocusChanged(true).get();
        View check = bmi.findViewById(R.id.bmi_result_bn);
        // With the server stopped the request fails, and the wait may last until the client gives
        // up and shows the failure toast; finally restarts the server for the retry below and for
        // later tests.
        server.stop();
        try {
            check.performClick();
            waitUntil(() -> "网络开小差了".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.start();
        }
        // After the failure the button must take clicks again, and a second tap with the server
        // back opens the result screen.
        assertTrue(check.isClickable());
        check.performClick();
        open(nextStarted(bmi), DetectBMIResultActivity.class);
    }

    @Test
    public void aRulerReleasedAgainFollowsItsFlingUntilItStops() {
        DetectBMIActivity bmi = Robolectric.buildActivity(DetectBMIActivity.class).setup().windowFocusChanged(true).get();
        drag(bmi, R.id.weight_ScrollView, R.id.weight_rule_layout, R.id.my_weight_txt, 130, 60);
        HorizontalScrollView ruler = (HorizontalScrollView) bmi.findViewById(R.id.weight_ScrollView);
        MotionEvent release = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        bmi.onTouch(ruler, release);
        // The first release is followed by 3 s of idle time, then a second release and 1 s of
        // tasks run one at a time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        bmi.onTouch(ruler, release);
        runFor(1000);
        // 4 s after the first release and 1 s after the second, the ruler still moves.
        ruler.scrollBy(Math.round(10f * bmi.findViewById(R.id.weight_rule_layout).getWidth() / 130), 0);
        // A scroll of 10 units on the 130-unit ruler from 60 must, 100 ms later, leave the label
        // at 70.
        runFor(100);
        assertEquals("70", text(bmi, R.id.my_weight_txt));
    }

    /** Runs the main looper's tasks one at a time, as frames come, for the time given. */
    private static void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // A next time of zero means no task is queued, which ends the loop; tasks due after the
        // end time are left waiting.
        while (next != 0 && next <= end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        }
    }

    @Test
    public void bmiRecordsListTwoChecksNewestFirst() {
        login("13800000302");
        Activity bmi = open(new Intent(RuntimeEnvironment.getApplication(), DetectBMIActivity.class),
                DetectBMIActivity.class);
        // The first check uses the default ruler values, and the list later shows its weight as
        // 60.
        bmi.findViewById(R.id.bmi_result_bn).performClick();
        Activity first = open(nextStarted(bmi), DetectBMIResultActivity.class);
        first.findViewById(R.id.reDetect_btn).performClick();
        bmi = open(nextStarted(first), DetectBMIActivity.class);
        drag(bmi, R.id.weight_ScrollView, R.id.weight_rule_layout, R.id.my_weight_txt, 130, 45);
        bmi.findViewById(R.id.bmi_result_bn).performClick();
        nextStarted(bmi);
        bmi.findViewById(R.id.detect_record_btn).performClick();

        Activity records = open(nextStarted(bmi), BmiRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.bmi_list);
        // The list becomes visible once the records load; the newest check, 45, comes first.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("45", ((TextView) newest.findViewById(R.id.weight_txt)).getText().toString());
        assertEquals("60", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.weight_txt))
                .getText().toString());
        assertEquals(View.GONE, records.findViewById(R.id.null_include).getVisibility());
    }

    @Test
    public void highBloodPressureShowsTheResultPopupAndTheRecord() {
        String uid = login("13800000303").getString("uid");
        Activity bp = open(openFromDetectTab(R.id.detect_bp_entry), BloodPressureActivity.class);
        bp.findViewById(R.id.woman_btn).performClick();
        // Systolic 150 and diastolic 95 give a pulse pressure of 150 − 95 = 55, which the popup
        // shows.
        pick(bp, R.id.blood_high_txt, 150);
        pick(bp, R.id.blood_low_txt, 95);
        assertEquals("150", text(bp, R.id.blood_high_txt));
        View popup = calculate(bp);

        assertEquals("高血压", text(popup, R.id.blood_result_txt2));
        assertEquals("脉压差  55", text(popup, R.id.blood_gap_txt2));
        assertEquals(R.mipmap.f_high_pressure, imageOf(popup, R.id.imageView5));
        JSONObject record = DetectApi.bpRecords.get(uid).get(0);
        assertEquals(150, record.getIntValue("SBP"));
        assertEquals(95, record.getIntValue("DBP"));
        assertEquals(0, record.getIntValue("sex"));
        popup.findViewById(R.id.grey_dismiss_button).performClick();
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        bp.findViewById(R.id.title_right_img).performClick();
        Activity records = open(nextStarted(bp), BloodRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.bp_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("高血压", text(list.getAdapter().getView(0, null, list), R.id.blood_result_txt));
    }

    @Test
    public void lowValuesGiveLowBloodPressure() {
        login("13800000304");
        Activity bp = Robolectric.setupActivity(BloodPressureActivity.class);
        pick(bp, R.id.blood_high_txt, 85);
        pick(bp, R.id.blood_low_txt, 55);
        View popup = calculate(bp);
        assertEquals("低血压", text(popup, R.id.blood_result_txt2));
        assertEquals(R.mipmap.m_low_pressure, imageOf(popup, R.id.imageView5));
    }

    @Test
    public void emptyRecordsShowTheEmptyView() {
        login("13800000305");
        Activity records = Robolectric.setupActivity(BloodRecordActivity.class);
        // The empty view shows once the records request returns nothing for this new user; its
        // button starts a check and closes the records screen.
        waitUntil(() -> records.findViewById(R.id.null_include).getVisibility() == View.VISIBLE);
        records.findViewById(R.id.go2detect_btn).performClick();
        assertEquals(BloodPressureActivity.class.getName(), nextStarted(records).getComponent().getClassName());
        assertTrue(records.isFinishing());
    }

    /** Drags a ruler so that the mark under its centre reads the value. */
    private static void drag(Activity activity, int scroll, int rule, int label, int span, int value) {
        HorizontalScrollView ruler = (HorizontalScrollView) activity.findViewById(scroll);
        // Pixels per unit is the rule layout's width divided by the span: a 1300 px rule over 130
        // units gives 10 px per unit.
        float pixelsPerUnit = (float) activity.findViewById(rule).getWidth() / span;
        ruler.scrollTo(0, 0);
        move(ruler);
        int atStart = Integer.parseInt(text(activity, label));
        // The offset is measured from the value at scroll zero: if the ruler starts at 30, a value
        // of 70 is 40 units away, which is 400 px at 10 px per unit.
        ruler.scrollTo(Math.round((value - atStart) * pixelsPerUnit), 0);
        move(ruler);
        assertEquals(String.valueOf(value), text(activity, label));
    }

    private static void move(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    /** Opens the number dialog from a field, turns the picker to the value and confirms. */
    private static void pick(Activity activity, int field, int value) {
        activity.findViewById(field).performClick();
        // The idle time lets the dialog come up before its picker is looked up through the
        // activity, and the second idle lets the dialog close after OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((NumberPicker) activity.findViewById(R.id.numberPicker_dialog)).setValue(value);
        activity.findViewById(R.id.age_ok_bn_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(value), text(activity, field));
    }

    /** Taps the calculate button and returns the content of the result popup once it shows. */
    private static View calculate(Activity activity) {
        ArrayList<View> buttons = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(buttons, "开始测试", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The popup counts as ready only when it is showing and its result text is no longer
        // empty.
        waitUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing()
                    && ((TextView) popup.getContentView().findViewById(R.id.blood_result_txt2)).length() > 0;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static int imageOf(Activity activity, int id) {
        return imageOf(activity.getWindow().getDecorView(), id);
    }

    private static int imageOf(View root, int id) {
        // The drawable's source resource id lets tests compare the image with mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
