/*
 * A command-line entry point that runs its one test through JUnitCore and exits with status 0 or
 * 1. The test starts the manifest's launcher activity as a first-time user, goes to the intro page
 * holding the enter button, waits for the home banners stored by Hawk, then enters the next
 * screen. It optionally opens an activity named by the first argument, prints the shown activity,
 * title, tabs, banner count and visible texts, and saves a PNG of the screen. Native graphics mode
 * lets the drawing produce real pixels.
 */
package com.zensavik.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command: starts the stub server and the app from the manifest's launcher as a
 * first-time user (through the intro), optionally opens another activity, prints what the screen
 * shows and saves it as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    public static void main(String[] args) {
        // JUnit builds the test class itself, so the argument is passed through a system property;
        // empty means no extra activity.
        System.setProperty("start.activity", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(StartApp.class);
        // runClasses reports failures only in its Result, so their traces are printed here.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status lets a calling script tell success from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Reading the launcher from the manifest avoids naming the first activity in code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ViewPager intro = (ViewPager) activity.findViewById(R.id.welcome_pager);
        // The third intro page holds the enter button clicked below.
        intro.setCurrentItem(2);
        // The main screen is entered only once the banners have been saved under "HomeBanner".
        waitUntil(() -> Hawk.contains("HomeBanner"));
        activity.findViewById(R.id.go2Main_bn).performClick();
        activity = open(shadowOf(activity).getNextStartedActivity());
        String other = System.getProperty("start.activity", "");
        if (!other.isEmpty()) {
            // A bare name such as "MyInfoActivity" gets the activity package prefixed; a name with
            // a dot is used as given.
            if (!other.contains(".")) {
                other = "com.zensavik.assistant.activity." + other;
            }
            activity = open(new Intent(activity, Class.forName(other)));
        }
        View root = activity.getWindow().getDecorView();
        View slider = root.findViewById(R.id.slider);
        // Only screens that have a banner slider wait for its picture.
        if (slider != null) {
            // Frames run until the banner slider's shown slide has its picture.
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return slider.findViewById(R.id.loading_bar).getVisibility() != View.VISIBLE;
            });
        }
        System.out.println("activity: " + activity.getClass().getName());
        TextView title = (TextView) root.findViewById(R.id.title_center_txt);
        // Falls back to the activity's title where there is no custom title bar.
        System.out.println("title: " + (title != null ? title.getText() : activity.getTitle()));
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[]{R.id.main_tab_news, R.id.main_tab_detect, R.id.main_tab_home, R.id.main_tab_inquiry, R.id.main_tab_my}) {
            TextView tab = (TextView) root.findViewById(id);
            if (tab != null) {
                // A selected tab is bracketed, for example "a [b] c" when the second tab is
                // selected.
                tabs.append(tab.isSelected() ? "[" + tab.getText() + "] " : tab.getText() + " ");
            }
        }
        System.out.println("tabs: " + tabs.toString().trim());
        List<?> banners = Hawk.get("HomeBanner");
        // null means the banners were never saved.
        System.out.println("banners: " + (banners == null ? 0 : banners.size()));
        System.out.println("texts: " + texts(root, new StringBuilder()).toString().trim());
        // The root must already be laid out, or its size is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Gives the new screen 500 ms of main-looper time for its startup work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> true);
        return activity;
    }

    /** The texts of the shown text views, in layout order. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Only non-empty text views are added, each followed by " | ". Buttons are text views, so
        // their labels appear too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
