/*
 * Shared base for the app's Robolectric tests. Each test drives real activities from Splash onward
 * and moves the main looper's clock forward by hand, so timers and posted work run only when
 * asked. Before each test the io scheduler is swapped for trampoline, and after it the swap is
 * undone, so background Rx work finishes inside the call that starts it. The helpers build the
 * activity from the last started intent, tap views by id, and read texts by id or by resource
 * name.
 */
package org.zalbetro.kinhdichtoanthu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Starts the app at Splash, as the launcher does, and reaches each screen the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runIoOnTestThread() {
        // Trampoline runs each io task at once on the calling thread, so its results are ready
        // when a tap's run returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Splash, its timer, and the main menu it opens. */
    static MainMenu startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // MainMenuTest checks that the menu has not started at 2200 ms and has started at 2268 ms.
        run(2268);
        return (MainMenu) next(splash);
    }

    /** Builds the activity that the given one started last. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once. It returns null if nothing was started, and getComponent then throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Lets the new screen's posted work, and any delays under 100 ms, run before the
            // screen is checked.
            run(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T tapOpen(Activity from, int id, Class<T> type) {
        tap(from, id);
        Activity opened = next(from);
        assertTrue(opened.getClass().getName(), type.isInstance(opened));
        return (T) opened;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        run(100);
    }

    static View view(Activity activity, String name) {
        // getIdentifier returns 0 for a name that has no id resource.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }
}
