/*
 * Checks the calendar and divination rules directly, without any casting screen. LunarCalendar is
 * tested on solar-to-lunar dates and on the year, month, day and hour stem-branch pairs. The cast
 * helper builds a Hexagram from a six-character string and updates it for a date. The tests read
 * its palace, subject and response lines, kind, nuclear and changed hexagrams, and the per-line
 * day marks, which marked turns into a bottom-first string. The last test updates the same
 * hexagram for a second date to show the old marks are replaced.
 */
package org.zalbetro.kinhdichtoanthu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.zalbetro.kinhdichtoanthu.divination.Hexagram;
import org.zalbetro.kinhdichtoanthu.divination.Line;

/** The calendar and divination rules that the casting screens and the reading rest on. */
public class RulesTest extends AppTest {
    private MainMenu app;

    @Before
    public void start() {
        // A fresh app before each test supplies the context each Hexagram is built with.
        app = startApp();
    }

    /** A hexagram from its lines, bottom first: 1 yang, 0 yin, 9 moving yang, 6 moving yin. */
    private Hexagram cast(String lines, int year, int month, int day) {
        Hexagram hexagram = new Hexagram(app);
        for (int i = 0; i < 6; i++) {
            char c = lines.charAt(i);
            // Yang and moving are set or cleared on every line, so a cast never depends on the
            // lines' starting state.
            if (c == '1' || c == '9') {
                hexagram.lines[i].setYang();
            } else {
                hexagram.lines[i].clearYang();
            }
            if (c == '9' || c == '6') {
                hexagram.lines[i].setDong();
            } else {
                hexagram.lines[i].clearDong();
            }
        }
        // Every test reads the rule values only after this update with the cast's date.
        hexagram.update(null, year, month, day, 0);
        return hexagram;
    }

    /** Which lines carry the mark: "0100.." for line 1. */
    private interface Mark {
        boolean on(Line line);
    }

    /**
     * Builds the string bottom line first; for example "010000" means the mark holds only on line
     * index 1.
     */
    private static String marked(Hexagram hexagram, Mark mark) {
        StringBuilder lines = new StringBuilder();
        for (Line line : hexagram.lines) {
            lines.append(mark.on(line) ? '1' : '0');
        }
        return lines.toString();
    }

    @Test
    public void lunarDatesAndStemBranchCycles() {
        // The first lunar month starts on 10/2/2024 and 9/2/2024 is the 30th of the twelfth month,
        // so the lunar year turns between these days.
        assertArrayEquals(new int[] { 1, 1, 2024, 0 }, LunarCalendar.solarToLunar(10, 2, 2024, 7.0));
        assertArrayEquals(new int[] { 30, 12, 2023, 0 }, LunarCalendar.solarToLunar(9, 2, 2024, 7.0));
        // The fourth value is 1 from 22/3 to 19/4/2023 and 0 on 20/4/2023, when the next month (3)
        // begins.
        assertArrayEquals(new int[] { 1, 2, 2023, 1 }, LunarCalendar.solarToLunar(22, 3, 2023, 7.0));
        assertArrayEquals(new int[] { 29, 2, 2023, 1 }, LunarCalendar.solarToLunar(19, 4, 2023, 7.0));
        assertArrayEquals(new int[] { 1, 3, 2023, 0 }, LunarCalendar.solarToLunar(20, 4, 2023, 7.0));
        // The year pair turns from Quý Mão to Giáp Thìn on the same night as the lunar year above,
        // not on 1 January.
        assertEquals("Quý Mão", LunarCalendar.getYearCanChi(9, 2, 2024));
        assertEquals("Giáp Thìn", LunarCalendar.getYearCanChi(10, 2, 2024));
        assertEquals("Bính Dần", LunarCalendar.getMonthCanChi(10, 2, 2024));
        assertEquals("Ất Mão", LunarCalendar.getMonthCanChi(22, 3, 2023));
        assertEquals("Mậu Ngọ", LunarCalendar.getDayCanChi(1, 1, 2000));
        assertEquals("Giáp Thìn", LunarCalendar.getDayCanChi(10, 2, 2024));
        assertEquals("Canh Ngọ", LunarCalendar.getHourCanChi(6, 10, 2, 2024));
        assertEquals("Canh Tý", LunarCalendar.getHourCanChi(0, 13, 2, 2024));
    }

    @Test
    public void palaceSubjectAndResponseOfKnownHexagrams() {
        // In every case the response line is three places from the subject line, for example 5 and
        // 2, or 1 and 4.
        Object[][] cases = {
                // lines, palace, subject, response, kind
                { "111111", "kien", 5, 2, "Lục Xung" },
                { "100010", "kham", 1, 4, "" },
                { "011111", "kien", 0, 3, "" },
                { "000101", "kien", 3, 0, "Du Hồn" },
                { "111101", "kien", 2, 5, "Quy Hồn" },
                { "111000", "khon", 2, 5, "Lục Hợp" } };
        for (Object[] c : cases) {
            Hexagram hexagram = cast((String) c[0], 2024, 2, 10);
            assertEquals(c[0] + " palace", c[1], hexagram.getInfo().getName());
            for (int i = 0; i < 6; i++) {
                // Each index is checked both ways, so a hexagram passes only with exactly one
                // subject line and exactly one response line.
                assertEquals(c[0] + " subject " + i, i == (Integer) c[2], hexagram.lines[i].isShi());
                assertEquals(c[0] + " response " + i, i == (Integer) c[3], hexagram.lines[i].isYing());
            }
            assertEquals(c[0] + " kind", c[4], hexagram.getCatalogName());
        }
    }

    @Test
    public void nuclearTakesLinesOneToFourAndChangedFlipsTheMovingLines() {
        Hexagram truan = cast("900010", 2024, 2, 10);
        Hexagram nuclear = truan.shiftLines();
        Hexagram changed = truan.getChanged();
        assertEquals("Sơn Địa Bác", nuclear.getTitle());
        // The nuclear hexagram carries no moving line, although the source has one.
        assertEquals("000000", marked(nuclear, Line::isDong));
        assertEquals("Thủy Địa Tỷ", changed.getTitle());
        assertEquals("Hỏa Thủy Vị Tế", cast("101011", 2024, 2, 10).shiftLines().getTitle());
        // Changing flips only the moving lines: "960010" turns into 0,1,0,0,1,0, which is Thuần
        // Khảm.
        assertEquals("Thuần Khảm", cast("960010", 2024, 2, 10).getChanged().getTitle());
        // Deriving the nuclear and changed hexagrams leaves the source title as it was.
        assertEquals("Thủy Lôi Truân", truan.getTitle());
    }

    /** Thuần Càn (Tý Dần Thìn Ngọ Thân Tuất) on an Đinh Mùi day, then on a Canh Ngọ day. */
    @Test
    public void dayMarksFallOnTheirBranchesAndANewDateClearsTheOldOnes() {
        Hexagram can = cast("111111", 2024, 2, 13);
        // With branches Tý Dần Thìn Ngọ Thân Tuất from the bottom, "010000" puts the mark on Dần.
        assertEquals("010000", marked(can, Line::isXunKong));
        assertEquals("000000", marked(can, Line::isSkyHorse));
        assertEquals("000100", marked(can, Line::isLocTon));
        assertEquals("000000", marked(can, Line::isNobleGuest));
        assertEquals("100000", marked(can, Line::isPeachBlossom));
        assertEquals("000000", marked(can, Line::isGuaShen));
        // Cấu (Sửu Hợi Dậu Ngọ Thân Tuất): the subject on line 1 takes the Tý-Ngọ pair.
        assertEquals("000100", marked(cast("011111", 2024, 2, 13), Line::isGuaShen));
        assertEquals("long", can.lines[5].getBeast().getName());

        // The same object is updated to 7/3/2024, a Canh Ngọ day; peach blossom clears and the
        // other marks move, so update replaces the earlier marks rather than adding to them.
        can.update(null, 2024, 3, 7, 0);
        assertEquals("000001", marked(can, Line::isXunKong));
        assertEquals("000010", marked(can, Line::isSkyHorse));
        assertEquals("000010", marked(can, Line::isLocTon));
        assertEquals("000100", marked(can, Line::isNobleGuest));
        assertEquals("000000", marked(can, Line::isPeachBlossom));
        // The beasts shift with the new day, and "ho" now sits on the bottom line.
        assertEquals("ho", can.lines[0].getBeast().getName());
    }
}
