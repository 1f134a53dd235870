/*
 * Tests the three casting screens end to end. Each screen is opened from the main menu and filled
 * in the way a user would, and its cast button is judged by the intent it starts for LapQue_Auto.
 * sent() both takes that intent and checks where it goes. Hand casting checks that lines flip and
 * are marked moving, and coin casting checks six tosses and a reset. Date casting checks the lunar
 * date, the year, month, day and hour names, the palaces, the hexagram and the moving line for one
 * fixed date, and also an empty day.
 */
package org.zalbetro.kinhdichtoanthu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.zalbetro.kinhdichtoanthu.divination.Hexagram;

import java.util.Calendar;

/** Casting by hand, by coins and by date and hour, each ending in the intent for the reading. */
public class CastingTest extends AppTest {

    private static Intent sent() {
        // Reading the next started intent removes it, so each call must follow exactly one cast.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LapQue_Auto.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int drawableOf(View image) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, which tells
        // which picture a line's image shows.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void castByHandFlipsLinesMarksMovingOnesAndSendsTheCast() {
        LapQue_Manual manual = tapOpen(startApp(), R.id.cmdAnQue_Manual, LapQue_Manual.class);
        Calendar now = Calendar.getInstance();
        // From 23:00 on, the screen is expected to count the hour into the next day at hour 0, so
        // the expected date rolls forward the same way.
        if (now.get(Calendar.HOUR_OF_DAY) >= 23) {
            now.add(Calendar.DAY_OF_MONTH, 1);
            now.set(Calendar.HOUR_OF_DAY, 0);
        }
        assertEquals("" + now.get(Calendar.DAY_OF_MONTH), text(manual, R.id.txtNgayDuong));
        assertEquals("" + (now.get(Calendar.MONTH) + 1), text(manual, R.id.txtThangDuong));
        assertEquals("" + now.get(Calendar.YEAR), text(manual, R.id.txtNamDuong));
        // Each spinner slot covers two hours that start at an odd hour, by (h + 1) % 24 / 2. For
        // example, 23:xx and 0:xx give 0, 1:xx gives 1, and 14:xx gives 7.
        assertEquals((now.get(Calendar.HOUR_OF_DAY) + 1) % 24 / 2, ((Spinner) manual.findViewById(R.id.cboGioDuong)).getSelectedItemPosition());

        view(manual, "imgHao2").performClick();
        view(manual, "imgHaoDong3").performClick();
        view(manual, "imgHaoDong0").performClick();
        assertEquals(R.drawable.haodong, drawableOf(view(manual, "imgHaoDong3")));
        assertEquals(R.drawable.haothuong, drawableOf(view(manual, "imgHaoDong0")));
        ((TextView) manual.findViewById(R.id.txtViecCanXem)).setText("Xuất hành");
        tap(manual, R.id.cmdQueDich1_AnQueDich);

        Intent intent = sent();
        // The cast arrives serialized under chanhquai; the date and the question go as strings
        // taken from the fields as they are shown.
        Hexagram cast = (Hexagram) intent.getSerializableExtra("chanhquai");
        for (int i = 0; i < 6; i++) {
            assertEquals("line " + i, i != 2, cast.lines[i].isYang());
            assertEquals("line " + i, i == 3, cast.lines[i].isDong());
        }
        assertEquals(text(manual, R.id.txtNamDuong), intent.getStringExtra("nam"));
        assertEquals(text(manual, R.id.txtNgayDuong), intent.getStringExtra("ngay"));
        assertEquals("Xuất hành", intent.getStringExtra("vieccanxem"));
    }

    /** Each toss fills the next line from the bottom by the coins that show. */
    @Test
    public void sixCoinTossesFillTheLinesThenOpenTheReadingAndResetStartsOver() {
        LapQue_Coin coins = tapOpen(startApp(), R.id.cmdAnQue_Coin, LapQue_Coin.class);
        int heads = 0;
        for (int toss = 1; toss <= 6; toss++) {
            tap(coins, R.id.cmdGieoXu);
            heads = 0;
            for (int c = 0; c < 3; c++) {
                // A coin counts as heads when its image is coin_1.
                heads += drawableOf(view(coins, "imgCoin" + c)) == R.drawable.coin_1 ? 1 : 0;
            }
            for (int i = 0; i < 6; i++) {
                assertEquals(i < toss ? View.VISIBLE : View.GONE, view(coins, "imgHao" + i).getVisibility());
            }
            assertEquals(toss == 6, coins.findViewById(R.id.txtQueDichCoin_TenQue).getVisibility() == View.VISIBLE);
            // After the sixth toss the button reads as cast, and the next tap on it sends the
            // hexagram.
            assertEquals(coins.getString(toss == 6 ? R.string.cmdAnQue : R.string.cmdGieoXu), text(coins, R.id.cmdGieoXu));
        }
        tap(coins, R.id.cmdGieoXu);
        Intent intent = sent();
        Hexagram cast = (Hexagram) intent.getSerializableExtra("chanhquai");
        assertEquals(cast.getTitle(), text(coins, R.id.txtQueDichCoin_TenQue));
        assertFalse(cast.getTitle().isEmpty());
        // An odd count of coin_1 faces makes the top line yang, and all three or none make it
        // moving. So 1 gives yang still, 3 gives yang moving, 0 gives yin moving, and 2 gives yin
        // still.
        assertEquals(heads % 2 == 1, cast.lines[5].isYang());
        assertEquals(heads == 0 || heads == 3, cast.lines[5].isDong());

        // Reset hides the lines and the name and sets the button back to toss.
        tap(coins, R.id.cmdReset);
        assertEquals(View.GONE, view(coins, "imgHao0").getVisibility());
        assertEquals(View.GONE, coins.findViewById(R.id.txtQueDichCoin_TenQue).getVisibility());
        assertEquals(coins.getString(R.string.cmdGieoXu), text(coins, R.id.cmdGieoXu));
    }

    private static void enterDate(LapQue_Time screen, String day, String month, String year, int hour) {
        ((TextView) screen.findViewById(R.id.txtNgayDuong)).setText(day);
        ((TextView) screen.findViewById(R.id.txtThangDuong)).setText(month);
        ((TextView) screen.findViewById(R.id.txtNamDuong)).setText(year);
        ((Spinner) screen.findViewById(R.id.cboGioDuong)).setSelection(hour);
        // Tapping compute after setting the fields is what refreshes the lunar date and hexagram
        // that the test reads.
        tap(screen, R.id.cmdQueDich1_LapQueDich);
    }

    private static void choose(LapQue_Time screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // A short run lets the new selection reach the screen before the name is read.
        run(10);
    }

    /** Tết Giáp Thìn, 10/2/2024, at the hour of the rat. */
    @Test
    public void castByDateShowsTheLunarDateAndPalacesAndSendsTheHexagram() {
        LapQue_Time time = tapOpen(startApp(), R.id.cmdAnQue_Time, LapQue_Time.class);
        // The question field is hidden on the date screen, while the hand screen has it filled in.
        assertEquals(View.GONE, time.findViewById(R.id.txtViecCanXem).getVisibility());
        enterDate(time, "10", "2", "2024", 0);
        assertEquals("1", text(time, R.id.txtNgayAm_So));
        assertEquals("1", text(time, R.id.txtThangAm_So));
        assertEquals("2024", text(time, R.id.txtNamAm_So));
        assertEquals("Giáp Thìn", text(time, R.id.txtNamAm_CanChi));
        assertEquals("Bính Dần", text(time, R.id.txtThangAm_CanChi));
        assertEquals("Giáp Thìn", text(time, R.id.txtNgayAm_CanChi));
        assertEquals("Giáp Tý", text(time, R.id.txtGioAm_CanChi));
        assertEquals("chan", text(time, R.id.txtNgayPhiCung));
        assertEquals("chan", text(time, R.id.txtGioPhiCung));
        assertEquals("Thuần Chấn", text(time, R.id.txtTenQueDich));

        tap(time, R.id.cmdQueDich1_AnQueDich);
        Intent intent = sent();
        Hexagram cast = (Hexagram) intent.getSerializableExtra("chanhquai");
        assertEquals("Thuần Chấn", cast.getTitle());
        for (int i = 0; i < 6; i++) {
            assertEquals("line " + i, i == 5, cast.lines[i].isDong());
        }
        assertEquals("10", intent.getStringExtra("ngay"));
        // The hour is sent as the spinner position, here 0, not as a clock hour.
        assertEquals("0", intent.getStringExtra("gio"));
    }

    /** The three methods and the two trigram orders on 10/2/2024 at the hour of the rat. */
    @Test
    public void eachMethodAndTrigramOrderGivesItsHexagramAndMovingLine() {
        LapQue_Time time = tapOpen(startApp(), R.id.cmdAnQue_Time, LapQue_Time.class);
        enterDate(time, "10", "2", "2024", 0);
        // Each case holds the method position, the trigram order position, the expected name and
        // the index of the moving line. Method position 0 is not listed, since the other date test
        // covers the default.
        Object[][] cases = {
                { 1, 0, "Lôi Phong Hằng", 3 }, { 1, 1, "Hỏa Lôi Phệ Hạp", 3 },
                { 2, 0, "Trạch Thiên Quải", 1 }, { 2, 1, "Sơn Địa Bác", 1 } };
        for (Object[] c : cases) {
            // Each case sets both spinners again, starting from the screen as the previous case
            // left it.
            choose(time, R.id.cboPhuongPhap, (Integer) c[0]);
            choose(time, R.id.cboLoaiBatQuai, (Integer) c[1]);
            assertEquals(c[2], text(time, R.id.txtTenQueDich));
            tap(time, R.id.cmdQueDich1_AnQueDich);
            // Each cast is sent and read before the next case, since sent() takes one intent at a
            // time.
            Hexagram cast = (Hexagram) sent().getSerializableExtra("chanhquai");
            for (int i = 0; i < 6; i++) {
                assertEquals(c[2] + " line " + i, i == (Integer) c[3], cast.lines[i].isDong());
            }
        }
    }

    @Test
    public void aBadDateShowsTheInputErrorToast() {
        LapQue_Time time = tapOpen(startApp(), R.id.cmdAnQue_Time, LapQue_Time.class);
        // Clearing earlier toasts makes the check see only the toasts this screen shows.
        ShadowToast.reset();
        // An empty day alone is enough to fail the input.
        enterDate(time, "", "2", "2024", 0);
        assertTrue(ShadowToast.showedToast(time.getString(R.string.msgInputError)));
    }
}
