/*
 * Boots the app from its launch intent under Robolectric with native graphics and lets Splash's
 * timer pass. It then saves each screen it reaches as a PNG and prints that screen's visible
 * texts; it asserts nothing. When the button property is set, it clicks that main-menu button and
 * records what follows: a newly started activity, or else the newest dialog if one is showing.
 * Looper time moves in 50 ms steps, with a short real sleep between steps that gives other threads
 * time to run.
 */
package org.zalbetro.kinhdichtoanthu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host: starts the app as a phone's launcher does, under Robolectric. Run with
 * mvn -q test -Dtest=Launcher [-Dbutton=id name of a main-menu button].
 * Each screen is saved as target/screen-NAME.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the manifest's launcher entry, the same one a home
        // screen starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        runFor(2268);
        // Splash's started intent is taken from the queue, which removes it.
        screen = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        runFor(1000);
        show(screen.getWindow().getDecorView(), screen.getLocalClassName());

        String button = System.getProperty("button");
        // With the property missing or empty, only the menu screen is recorded.
        if (button != null && !button.isEmpty()) {
            // The id is looked up by name at run time, and an unknown name gives id 0.
            screen.findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName())).performClick();
            runFor(1000);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A started activity wins over a dialog, and if there is neither, nothing more is
            // saved.
            if (next != null) {
                screen = open(next);
                runFor(1000);
                show(screen.getWindow().getDecorView(), screen.getLocalClassName());
            } else if (dialog != null && dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), "dialog");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper run for that many milliseconds, as time passes on a phone. */
    private static void runFor(long millis) throws InterruptedException {
        // Runs ceil(millis / 50) steps of 50 ms each. For example, 2268 ms takes 46 steps and
        // moves the looper 2300 ms, while 1000 ms takes exactly 20 steps.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void show(View root, String name) throws Exception {
        // Uses the root's laid-out size; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so only what is on screen gets printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
