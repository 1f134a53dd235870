/*
 * Exercises the reading screen through Robolectric, with inherited helpers starting the app,
 * tapping views and reading their text. readTruan casts one fixed hexagram by hand on the manual
 * screen and opens the reading, so its tests can compare each column with fixed values. Other
 * tests open a random cast from the menu and refresh it, tap a hexagram to start the text screen,
 * and take the reading through its whole lifecycle. The last two save a snapshot to external
 * storage, once with storage permission granted and once with it first denied.
 */
package org.zalbetro.kinhdichtoanthu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The reading, reached from casting by hand and from the menu's random cast, and its snapshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest extends AppTest {

    /** Thủy Lôi Truân, moving at the bottom, on 10/2/2024 (a Giáp Thìn day) at the hour of the rat. */
    private static LapQue_Auto readTruan() {
        // Each call starts the app from scratch, so readings built by different tests share no
        // screen state.
        LapQue_Manual manual = tapOpen(startApp(), R.id.cmdAnQue_Manual, LapQue_Manual.class);
        // The four clicks act on line images 1, 2, 3 and 5; together they leave the lines of the
        // hexagram named above, and the expected columns below depend on exactly this set.
        for (int line : new int[] { 1, 2, 3, 5 }) {
            view(manual, "imgHao" + line).performClick();
        }
        ((TextView) manual.findViewById(R.id.txtNgayDuong)).setText("10");
        ((TextView) manual.findViewById(R.id.txtThangDuong)).setText("2");
        ((TextView) manual.findViewById(R.id.txtNamDuong)).setText("2024");
        ((Spinner) manual.findViewById(R.id.cboGioDuong)).setSelection(0);
        ((TextView) manual.findViewById(R.id.txtViecCanXem)).setText("Xuất hành");
        return tapOpen(manual, R.id.cmdQueDich1_AnQueDich, LapQue_Auto.class);
    }

    /**
     * Reads the six views named name0 to name5 into an array in index order, so a column compares
     * against one six-entry array literal.
     */
    private static String[] column(LapQue_Auto reading, String name) {
        String[] column = new String[6];
        for (int i = 0; i < 6; i++) {
            // Trimming keeps the comparison independent of any padding the screen puts around a
            // value.
            column[i] = text(reading, name + i).trim();
        }
        return column;
    }

    @Test
    public void readingFillsTheTitlesPalacesStemsAndEveryLineColumn() {
        LapQue_Auto reading = readTruan();
        // The three titles are the main, nuclear and changed hexagrams; the same two derived
        // titles come out of shiftLines and getChanged in the rules tests.
        assertEquals("Thủy Lôi Truân", text(reading, R.id.txtNameQue1));
        assertEquals("Sơn Địa Bác", text(reading, R.id.txtNameQue2));
        assertEquals("Thủy Địa Tỷ", text(reading, R.id.txtNameQue3));
        assertEquals("kham", text(reading, R.id.txtQueDich3_PhiCung_Que1));
        assertEquals("kien", text(reading, R.id.txtQueDich3_PhiCung_Que2));
        assertEquals("khon - Quy Hồn", text(reading, R.id.txtQueDich3_PhiCung_Que3));
        assertEquals("Mậu", text(reading, R.id.txtThienCanQue1_Ngoai));
        assertEquals("Canh", text(reading, R.id.txtThienCanQue1_Noi));
        assertEquals("Mậu", text(reading, R.id.txtThienCanQue3_Ngoai));
        assertEquals("Ất", text(reading, R.id.txtThienCanQue3_Noi));
        for (int i = 0; i < 6; i++) {
            assertNotNull(((ImageView) view(reading, "imgQueChinh_Que" + i)).getDrawable());
        }

        assertArrayEquals(new String[] { "huynh", "tu", "quan", "phu", "quan", "huynh" }, column(reading, "txtQueChinh_NguThan"));
        // Thế on index 1 and Ứng on index 4 match the subject and response the rules tests find
        // for "100010", the same lines without the movement.
        assertArrayEquals(new String[] { "", "Thế", "", "", "Ứng", "" }, column(reading, "txtQueChinh_TU"));
        assertArrayEquals(new String[] { "Tý - thuy", "Dần - moc", "Thìn - tho", "Thân - kim", "Tuất - tho", "Tý - thuy" },
                column(reading, "txtQueChinh_DiaChi"));
        assertArrayEquals(new String[] { "", "", "the - Ngọ", "", "", "" }, column(reading, "txtQueChinh_PhucThan"));
        assertArrayEquals(new String[] { "long", "tuoc", "tran", "xa", "ho", "vu" }, column(reading, "txtQueChinh_LucThu"));
        assertArrayEquals(new String[] { "", "TK", "", "", "", "" }, column(reading, "txtQueChinh_TK"));
        // This column is compared with the listed values as they stand, including "tuf" on index
        // 3.
        assertArrayEquals(new String[] { "suy", "vuong", "tu", "tuf", "tu", "suy" }, column(reading, "txtQueChinhEx_KhongVong"));
        assertArrayEquals(new String[] { "", "Thiên Mã", "", "", "", "" }, column(reading, "txtQueChinhEx_Ma"));
        assertArrayEquals(new String[] { "", "Lộc Tồn", "", "", "", "" }, column(reading, "txtQueChinhEx_Loc"));
        assertArrayEquals(new String[] { "", "", "", "", "", "" }, column(reading, "txtQueChinhEx_QuaiThan"));
        assertArrayEquals(new String[] { "Mùi - tho", "Tỵ - hoa", "Mão - moc", "Thân - kim", "Tuất - tho", "Tý - thuy" },
                column(reading, "txtQueBien_DiaChi"));
        assertArrayEquals(new String[] { "quan", "the", "tu", "phu", "quan", "huynh" }, column(reading, "txtQueBien_NguThan"));
        // The changed hexagram's markers sit three lines apart, on indexes 2 and 5.
        assertArrayEquals(new String[] { "", "", "Thế", "", "", "Ứng" }, column(reading, "txtQueBien_TU"));
        assertArrayEquals(new String[] { "Mộ", "", "Đế Vượng", "", "", "" }, column(reading, "txtQueBienEx_TruongSinh"));
        // Index 0 is the only moving line, and its branch text takes the accent colour.
        assertEquals(AdConfig.accentColor, ((TextView) view(reading, "txtQueChinhEx_DiaChi0")).getCurrentTextColor());

        // The hour label is read from the same string array at the spinner's index 0, so the
        // expected text doesn't hard-code it.
        assertEquals("Giờ Giáp Tý Ngày Giáp Thìn Tháng Bính Dần Năm Giáp Thìn (10/2/2024 " + reading.getResources().getStringArray(R.array.gio_duong)[0] + ")",
                text(reading, R.id.txtAmLich));
        assertEquals("Tiết khí: Lập Xuân (moc)", text(reading, R.id.txtTietKhi));
        assertEquals("Việc cần xem: Xuất hành", text(reading, R.id.txtViecCanXem));
    }

    @Test
    public void tappingAHexagramOpensItsText() {
        LapQue_Auto reading = readTruan();
        // The started intent is taken from the application's queue of started activities rather
        // than by opening the text screen.
        tap(reading, R.id.imgQue3);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DisplayStory.class.getName(), intent.getComponent().getClassName());
        assertEquals("kinhdich/menu.xz", intent.getStringExtra("1"));
        assertEquals(7, intent.getIntExtra("2", -1));
    }

    @Test
    public void randomCastFromTheMenuNamesItsHexagramsAndRefreshCastsAgain() {
        LapQue_Auto reading = tapOpen(startApp(), R.id.cmdAnMaiHoaNgauNhien, LapQue_Auto.class);
        String first = text(reading, R.id.txtNameQue1);
        for (int id : new int[] { R.id.txtNameQue1, R.id.txtNameQue2, R.id.txtNameQue3, R.id.txtQueDich3_PhiCung_Que1 }) {
            assertFalse(text(reading, id).isEmpty());
        }
        // A random cast has no matter typed in, so this field stays empty.
        assertEquals("", text(reading, R.id.txtViecCanXem));
        String now = first;
        // Random casts can repeat, so refresh is tapped until the title changes, at most 40 times;
        // if all 40 match the first, assertNotEquals fails.
        for (int tries = 0; tries < 40 && now.equals(first); tries++) {
            tap(reading, R.id.cmdRefresh);
            now = text(reading, R.id.txtNameQue1);
        }
        assertNotEquals(first, now);
        assertFalse(text(reading, R.id.txtNameQue3).isEmpty());
        // One line moves in each cast, so one branch shows in the accent colour.
        for (int cast = 0; cast < 10; cast++) {
            tap(reading, R.id.cmdRefresh);
            // Counts the accent-coloured branches among the six after each refresh; ten casts in a
            // row must each show exactly one.
            int accented = 0;
            for (int i = 0; i < 6; i++) {
                if (((TextView) view(reading, "txtQueChinhEx_DiaChi" + i)).getCurrentTextColor() == AdConfig.accentColor) {
                    accented++;
                }
            }
            assertEquals(1, accented);
        }
    }

    @Test
    public void leavingTheReadingStopsItsShaking() {
        tap(startApp(), R.id.cmdAnMaiHoaNgauNhien);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The captured intent is built into its own activity and taken through pause, stop and
        // destroy.
        Robolectric.buildActivity(LapQue_Auto.class, intent).setup().pause().stop().destroy();
        run(3000);
        // After run(3000), a zero next-task time on the main looper shows that the destroyed
        // reading left nothing scheduled.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private static File[] snapshots() {
        // listFiles gives null when the folder doesn't exist yet, and an empty array then lets
        // tests expect zero files before any snapshot.
        File[] files = new File(Environment.getExternalStorageDirectory(), "kinhdichtoanthu").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void snapshotSavesTheReadingAsAJpegAndHasItScanned() {
        LapQue_Auto reading = readTruan();
        // Both storage permissions are granted first, so the tap saves at once instead of asking.
        shadowOf(reading.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(reading, R.id.cmdSnapshot);
        File[] files = snapshots();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("sc_\\d{14}\\.jpg"));
        Bitmap image = BitmapFactory.decodeFile(files[0].getPath());
        // The saved image is as wide as the scQueDich_Auto view.
        assertEquals(reading.findViewById(R.id.scQueDich_Auto).getWidth(), image.getWidth());
        // The toast names the saved path, and the same path is handed to the media scanner.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(files[0].getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
    }

    @Test
    public void snapshotWithoutStoragePermissionAsksForItFirst() {
        LapQue_Auto reading = readTruan();
        shadowOf(reading.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(reading, R.id.cmdSnapshot);
        // With write permission denied, the tap saves nothing and requests permissions instead.
        assertEquals(0, snapshots().length);
        String[] asked = shadowOf(reading).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // The permission result is delivered by hand, with request code 1 and two grant results;
        // the pending snapshot is then saved.
        reading.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        assertEquals(1, snapshots().length);
    }
}
