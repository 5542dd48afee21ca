/*
 * Drives two screens through synthetic touch gestures under Robolectric and checks the texts they
 * show against string resources. touch builds each MotionEvent with the gesture's shared down time
 * and then idles the main looper. As a result each event moves the clock on by 10 ms and lets
 * posted work run. turn chains such events into a circular drag. The coverflow test swipes the
 * flow and checks the centred cover's texts. The dial tests turn the growth dial by set angles and
 * check which month's values appear, including backwards turns, wrapping and turns of more than a
 * full circle.
 */
package com.zensavik.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zensavik.assistant.activity.BabyGrowthActivity;
import com.zensavik.assistant.activity.Habitus9Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class HabitusTest extends AppTestCase {

    /**
     * Dispatches one event at (x, y) with no meta state. downTime must be the same for every event
     * of one gesture. The event is recycled right after dispatch, so nothing may hold on to it.
     */
    private static void touch(View view, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Advancing the paused main looper by 10 ms also advances SystemClock. Consecutive events
        // therefore get distinct times, and handlers or animations posted by the view get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Drags a finger round the dial's centre from the top, clockwise for positive degrees. */
    private static void turn(View dial, int degrees) {
        // The finger stays on a circle of radius 80 px around the dial's centre.
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = 80;
        long down = SystemClock.uptimeMillis();
        int sign = degrees > 0 ? 1 : -1;
        // Samples every 5 degrees, both ends included. For example, 60 gives d = 0, 5, …, 60,
        // which is thirteen events, the first a DOWN. A negative input uses the same magnitude,
        // and sign flips the direction.
        for (int d = 0; d <= Math.abs(degrees); d += 5) {
            // -90 degrees points straight up because screen y grows downwards, and adding degrees
            // then moves clockwise on screen. For example, with sign 1 and d = 90 the angle is 0
            // and the point is (cx + 80, cy), the right edge.
            double a = Math.toRadians(-90 + sign * d);
            touch(dial, d == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, down,
                    (float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a)));
        }
        // The release is always reported at the starting top point, whatever angle the drag ended
        // at.
        touch(dial, MotionEvent.ACTION_UP, down, cx, cy - r);
    }

    @Test
    public void coverflowShowsTheCentredTypesTexts() {
        Habitus9Activity activity = open(openFromDetectTab(R.id.detect_habitus_entry), Habitus9Activity.class);
        assertTrue(text(activity, R.id.txt_Overall).endsWith(activity.getString(R.string.hqyzOverall)));
        assertTrue(text(activity, R.id.txt_Nurse).endsWith(activity.getString(R.string.hqyzNurse)));

        // Drag three covers to the left, hold still, let go: the flow settles on cover 3.
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.coverflow);
        // One cover's width is the step for the swipe. It must be positive, or the drag below
        // would not move.
        int spacing = flow.getChildAt(0).getWidth();
        assertTrue(spacing > 0);
        long down = SystemClock.uptimeMillis();
        // Starts 10 px inside the right edge, leaving room to drag leftwards across the flow.
        float x = flow.getWidth() - 10, y = flow.getHeight() / 2f;
        touch(flow, MotionEvent.ACTION_DOWN, down, x, y);
        for (int i = 1; i <= 20; i++) {
            // Twenty equal steps cover three widths. With a 100 px cover each step is 15 px, and
            // the last step reaches x - 300.
            touch(flow, MotionEvent.ACTION_MOVE, down, x - i * 3 * spacing / 20f, y);
        }
        // The 500 ms pause, followed by a MOVE at the same point, means the last movement before
        // release covers no distance. The release therefore ends a slow drag rather than a flick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(flow, MotionEvent.ACTION_MOVE, down, x - 3 * spacing, y);
        touch(flow, MotionEvent.ACTION_UP, down, x - 3 * spacing, y);
        // One second lets the settling run before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        // Both texts must now end with the hqxz strings expected for cover 3, in place of the hqyz
        // ones checked at the start.
        assertTrue(text(activity, R.id.txt_Overall).endsWith(activity.getString(R.string.hqxzOverall)));
        assertTrue(text(activity, R.id.txt_Adapt).endsWith(activity.getString(R.string.hqxzAdapt)));
    }

    @Test
    public void explainPopupOpensAndCloses() {
        // Built directly rather than reached from the detect tab, since only the help button
        // matters here.
        Habitus9Activity activity = Robolectric.buildActivity(Habitus9Activity.class).setup().get();
        activity.findViewById(R.id.ques_btn).performClick();
        // Robolectric records the latest popup window shown in the application. The dismiss button
        // inside its content must close it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.grey_dismiss_button).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void dialTurnedClockwiseShowsLaterMonths() {
        BabyGrowthActivity activity = open(openFromDetectTab(R.id.detect_baby_entry), BabyGrowthActivity.class);
        // Each field shows its resource text, a newline and a label. A turn of 60 degrees is
        // expected to move the fields from month 01 to month 03.
        assertEquals(activity.getString(R.string.et_weight_01) + "\n 体重", text(activity, R.id.et_weight));
        turn(activity.findViewById(R.id.myRotatView), 60);
        assertEquals(activity.getString(R.string.et_weight_03) + "\n 体重", text(activity, R.id.et_weight));
        assertEquals(activity.getString(R.string.et_height_03) + "\n 身高", text(activity, R.id.et_height));
        assertEquals(activity.getString(R.string.et_head_03) + "\n 头围", text(activity, R.id.et_head));
        assertEquals(activity.getString(R.string.et_bust_03) + "\n 胸围", text(activity, R.id.et_bust));
        assertEquals(activity.getString(R.string.et_desc_03) + "\n  ", text(activity, R.id.et_detail_txt));
    }

    @Test
    public void dialTurnedCounterClockwiseGoesBackFromMonthOne() {
        BabyGrowthActivity activity = Robolectric.buildActivity(BabyGrowthActivity.class).setup().get();
        // Turning 50 degrees back from month 1 is expected to land on month 11, so backwards turns
        // wrap past the start.
        turn(activity.findViewById(R.id.myRotatView), -50);
        assertEquals(activity.getString(R.string.et_weight_11) + "\n 体重", text(activity, R.id.et_weight));
        assertEquals(activity.getString(R.string.et_desc_11) + "\n  ", text(activity, R.id.et_detail_txt));
    }

    @Test
    public void dialTurnedPastMonthTwelveWrapsToMonthOne() {
        BabyGrowthActivity activity = Robolectric.buildActivity(BabyGrowthActivity.class).setup().get();
        View dial = activity.findViewById(R.id.myRotatView);
        // 330 degrees forward shows month 12, and the further 30 degrees on the same view shows
        // month 01 again. The second turn therefore continues from where the first left the dial.
        turn(dial, 330);
        assertEquals(activity.getString(R.string.et_weight_12) + "\n 体重", text(activity, R.id.et_weight));
        turn(dial, 30);
        assertEquals(activity.getString(R.string.et_weight_01) + "\n 体重", text(activity, R.id.et_weight));
    }

    @Test
    public void dialTurnedMoreThanATurnEachWayShowsTheMonthItPointsAt() {
        BabyGrowthActivity activity = Robolectric.buildActivity(BabyGrowthActivity.class).setup().get();
        // 780 degrees points where 60 does, and -410 where -50 does. The shown month must follow
        // the net angle modulo a full circle, not the number of turns.
        turn(activity.findViewById(R.id.myRotatView), 720 + 60);
        assertEquals(activity.getString(R.string.et_weight_03) + "\n 体重", text(activity, R.id.et_weight));
        // A fresh activity, so the backwards turn starts from month 1 again.
        activity = Robolectric.buildActivity(BabyGrowthActivity.class).setup().get();
        turn(activity.findViewById(R.id.myRotatView), -360 - 50);
        assertEquals(activity.getString(R.string.et_weight_11) + "\n 体重", text(activity, R.id.et_weight));
    }
}
