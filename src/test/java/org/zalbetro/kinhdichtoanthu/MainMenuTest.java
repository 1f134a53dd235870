/*
 * Tests the app from Splash through the main menu. It covers Splash's setup and timer, the menu's
 * slide-in buttons and version, the screen each button opens, the exit confirmation, the share
 * action on every screen, help, and the banner each screen carries. screens() is the one table of
 * buttons and the activities they open, and the open, share and banner tests share it. Exit is
 * left out of that table because it asks before closing instead of opening a screen.
 */
package org.zalbetro.kinhdichtoanthu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/** Start, the main menu, share, help and ads, from Splash on. */
public class MainMenuTest extends AppTest {

    /** The screen each menu button opens, but Exit. */
    private static Map<Integer, Class<?>> screens() {
        // LinkedHashMap keeps insertion order, so screens open in the same order on every run.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.cmdAnQue_Manual, LapQue_Manual.class);
        screens.put(R.id.cmdAnQue_Coin, LapQue_Coin.class);
        screens.put(R.id.cmdAnQue_Time, LapQue_Time.class);
        screens.put(R.id.cmdAnMaiHoaNgauNhien, LapQue_Auto.class);
        screens.put(R.id.cmdTraCuuQue, ListStory.class);
        screens.put(R.id.cmdKinhDichTronBo, DisplayPdf.class);
        screens.put(R.id.cmdBocPheChinhTong, DisplayPdf.class);
        screens.put(R.id.cmdMaiHoaDichSo, DisplayPdf.class);
        screens.put(R.id.cmdHuongDan, DisplayHTML.class);
        return screens;
    }

    @Test
    public void splashSetsUpTheAppAndOpensTheMenuAfterItsTimer() {
        // Clearing the key first shows that Splash's own setup fills it.
        AdConfig.key = null;
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNotNull(AdConfig.key);
        // The name tables must already be filled by setup, before any timer runs.
        assertEquals("Giáp", AdConfig.heavenlyStems[4]);
        run(2200);
        // peek leaves the intent in place so next() can still take it; at 2200 ms nothing has
        // started yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        run(68);
        // By 2268 ms the menu has started and Splash has finished itself.
        assertEquals(MainMenu.class, next(splash).getClass());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void menuSlidesInItsButtonsShowsTheVersionAndOpensEachScreen() {
        Robolectric.buildActivity(Splash.class).setup();
        run(2268);
        // The menu is built from the intent Splash started, and its controller is kept so the menu
        // can be paused and resumed.
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MainMenu menu = controller.get();
        run(500);
        View exit = menu.findViewById(R.id.cmdExit);
        // Moving Exit and then pausing and resuming checks that resume slides every button back to
        // its laid-out place.
        exit.setY(0);
        controller.pause().resume();
        run(500);
        ViewGroup layout = (ViewGroup) menu.findViewById(R.id.cmdExit).getParent();
        int buttons = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View button = layout.getChildAt(i);
            if (!(button instanceof Button)) {
                continue;
            }
            buttons++;
            assertEquals(View.VISIBLE, button.getVisibility());
            // getY equals getTop only when the translation is 0, so each button has finished its
            // slide; the 0.5 px tolerance allows for rounding.
            assertEquals(button.getTop(), button.getY(), 0.5f);
            assertEquals(button.getLeft(), button.getX(), 0.5f);
        }
        // Ten buttons means the nine in screens() plus Exit.
        assertEquals(10, buttons);
        assertEquals("1.0", text(menu, R.id.txtAppVersion));
        for (Map.Entry<Integer, Class<?>> screen : screens().entrySet()) {
            // Every tap comes from the same menu, and each opened screen is left running.
            assertEquals(screen.getValue(), tapOpen(menu, screen.getKey(), Activity.class).getClass());
        }
    }

    @Test
    public void exitBackAndUpAskFirstAndOnlyYesCloses() {
        MainMenu menu = startApp();
        // Back, Up and Exit each raise a confirmation; No leaves the menu running and only Yes
        // finishes it.
        menu.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.lblConfirmClose), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(10);
        assertFalse(menu.isFinishing());

        // android.R.id.home is the action bar's Up item.
        shadowOf(menu).clickMenuItem(android.R.id.home);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(10);
        assertFalse(menu.isFinishing());

        tap(menu, R.id.cmdExit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(10);
        assertTrue(menu.isFinishing());
    }

    /** Every screen's action bar holds the share action; its intent carries the store link. */
    @Test
    public void everyScreenSharesTheStoreLink() throws Exception {
        MainMenu menu = startApp();
        assertShares(menu);
        for (int button : screens().keySet()) {
            assertShares(tapOpen(menu, button, Activity.class));
        }
        // The list is opened again to reach a text screen, which screens() does not include.
        ListStory list = tapOpen(menu, R.id.cmdTraCuuQue, ListStory.class);
        ListView entries = list.findViewById(R.id.lstStory);
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        assertShares(next(list));
    }

    private static void assertShares(Activity screen) throws Exception {
        // The action bar is an appcompat Toolbar under this id, and its menu holds the share item.
        Toolbar bar = screen.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem share = bar.getMenu().findItem(R.id.menu_item_share);
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(share);
        assertNotNull(screen.getLocalClassName(), provider);
        // ActivityChooserModel is not part of appcompat's public API, so its static get and
        // getIntent are reached by reflection. get returns the model kept for the default history
        // file, and getIntent gives the intent the share provider was handed.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method intent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        Intent sent = (Intent) intent.invoke(get.invoke(null, screen, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        // The shared intent is a plain send that carries the store address as text.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.zalbetro.kinhdichtoanthu",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpShowsTheAboutPageAndBackAndUpCloseIt() throws Exception {
        MainMenu menu = startApp();
        DisplayHTML help = tapOpen(menu, R.id.cmdHuongDan, DisplayHTML.class);
        WebView page = help.findViewById(R.id.webData);
        // Help loads a bundled asset page by URL; the same asset is then read directly to check
        // that it names the look-up button's label.
        assertEquals("file:///android_asset/data/about.htm", shadowOf(page).getLastLoadedUrl());
        String html = new String(help.getAssets().open("data/about.htm").readAllBytes(), "UTF-8");
        assertTrue(html.contains(menu.getString(R.string.cmdTraCuuQue)));
        // Back on help finishes it at once, without the menu's confirmation.
        help.onBackPressed();
        assertTrue(help.isFinishing());

        help = tapOpen(menu, R.id.cmdHuongDan, DisplayHTML.class);
        // A second help screen is opened, since the first one has finished.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    /** Each screen with ads holds the stand-in's banner; leaving a Display screen closes it. */
    @Test
    public void screensHoldTheBannerAndDisplayScreensCloseOnLeaving() {
        MainMenu menu = startApp();
        for (int button : screens().keySet()) {
            Activity screen = tapOpen(menu, button, Activity.class);
            // Each opened screen must have exactly one child in its ad container, and that child
            // must be an AdView.
            ViewGroup container = screen.findViewById(R.id.ad_view_container);
            assertEquals(screen.getLocalClassName(), 1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof AdView);
            // Only screens whose names start with Display are checked to close on Back; the
            // casting and list screens stay open.
            if (screen.getLocalClassName().startsWith("Display")) {
                screen.onBackPressed();
                assertTrue(screen.isFinishing());
            }
        }
    }
}
