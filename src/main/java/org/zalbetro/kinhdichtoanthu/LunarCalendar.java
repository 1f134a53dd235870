package org.zalbetro.kinhdichtoanthu;

import org.zalbetro.kinhdichtoanthu.divination.EarthlyBranches;
import org.zalbetro.kinhdichtoanthu.divination.HeavenlyStem;
import org.zalbetro.kinhdichtoanthu.util.StringArrays;

/**
 * Lunar calendar conversion and stem/branch (can chi) cycles. Dates are Julian day numbers; time
 * zones are in hours east of UTC.
 */
public class LunarCalendar {

    /**
     * Uses floor, not truncation, so negative values round down: -0.5 gives -1.
     */
    public static int floorToInt(double d) {
        return (int) Math.floor(d);
    }
    
    public static double newMoonJde(int k) {
        return newMoonPhase(k);
    }
    
    /**
     * k counts new moons from the epoch in the constant on the next line, so k = 0 is that first
     * new moon. The result is a Julian day in fractional days.
     */
    public static double newMoonPhase(int k) {
        double T = k / 1236.85; // Time in Julian centuries from 1900 January 0.5
        double T2 = T * T;
        double T3 = T2 * T;
        double dr = Math.PI / 180;
        double Jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * T2 - 0.000000155 * T3;
        Jd1 = Jd1 + 0.00033 * Math.sin((166.56 + 132.87 * T - 0.009173 * T2) * dr); // Mean new moon
        double M = 359.2242 + 29.10535608 * k - 0.0000333 * T2 - 0.00000347 * T3; // Sun's mean anomaly
        double Mpr = 306.0253 + 385.81691806 * k + 0.0107306 * T2 + 0.00001236 * T3; // Moon's mean anomaly
        double F = 21.2964 + 390.67050646 * k - 0.0016528 * T2 - 0.00000239 * T3; // Moon's argument of latitude
        double C1 = (0.1734 - 0.000393 * T) * Math.sin(M * dr) + 0.0021 * Math.sin(2 * dr * M);
        C1 = C1 - 0.4068 * Math.sin(Mpr * dr) + 0.0161 * Math.sin(dr * 2 * Mpr);
        C1 = C1 - 0.0004 * Math.sin(dr * 3 * Mpr);
        C1 = C1 + 0.0104 * Math.sin(dr * 2 * F) - 0.0051 * Math.sin(dr * (M + Mpr));
        C1 = C1 - 0.0074 * Math.sin(dr * (M - Mpr)) + 0.0004 * Math.sin(dr * (2 * F + M));
        C1 = C1 - 0.0004 * Math.sin(dr * (2 * F - M)) - 0.0006 * Math.sin(dr * (2 * F + Mpr));
        C1 = C1 + 0.001 * Math.sin(dr * (2 * F - Mpr)) + 0.0005 * Math.sin(dr * (2 * Mpr + M));
        double deltat;
        // Uses a different delta-T polynomial for T below -11 centuries.
        if (T < -11) {
            deltat = 0.001 + 0.000839 * T + 0.0002261 * T2 - 0.00000845 * T3 - 0.000000081 * T * T3;
        } else {
            deltat = -0.000278 + 0.000265 * T + 0.000262 * T2;
        }
        return Jd1 + C1 - deltat;
    }

    /**
     * Takes a fractional Julian day and returns the apparent solar longitude in degrees, in [0,
     * 360).
     */
    public static double sunLongitude(double jdn) {
        double T = (jdn - 2451545.0) / 36525; // Time in Julian centuries from 2000-01-01 12:00:00 GMT
        double T2 = T * T;
        double dr = Math.PI / 180; // degree to radian
        double M = 357.52910 + 35999.05030 * T - 0.0001559 * T2 - 0.00000048 * T * T2; // mean anomaly, degree
        double L0 = 280.46645 + 36000.76983 * T + 0.0003032 * T2; // mean longitude, degree
        double DL = (1.914600 - 0.004817 * T - 0.000014 * T2) * Math.sin(dr * M);
        DL = DL + (0.019993 - 0.000101 * T) * Math.sin(dr * 2 * M) + 0.000290 * Math.sin(dr * 3 * M);
        double L = L0 + DL; // true longitude, degree
        // Floor-based wrap that also handles negatives. For example, 370 becomes 10 and -10
        // becomes 350.
        L = L - 360 * (floorToInt(L / 360)); // Normalize to [0, 360)
        return L;
    }

    public static int newMoonDay(int k, double timeZone) {
        double jd = newMoonJde(k);
        // Adding 0.5 converts from a noon-based Julian date to a midnight-based one, and
        // timeZone/24 shifts to local time before flooring to a whole day number.
        return floorToInt(jd + 0.5 + timeZone / 24);
    }

    public static double sunLongitudeOfDay(int jdn, double timeZone) {
        // Takes the sun's longitude at local midnight that starts day jdn.
        return sunPosition(jdn - 0.5 - timeZone/24);
    }
    
    public static double sunPosition(double jdn) {
        return sunLongitude(jdn);
    }
    
    /**
     * Convert a solar date to lunar date
     * 
     * @param dd
     *            Day of month
     * @param mm
     *            Month in solar date
     * @param yy
     *            Year in solar date
     * @param timeZone
     *            Time zone offset in hours, e.g. 7.0
     * @return int[] { lunar day, lunar month, lunar year, leap month }
     */
    public static int[] solarToLunar(int dd, int mm, int yy, double timeZone) {
        int jd, k, mn, m11, a11;

        // Julian day number of the given date
        jd = toJulianDay(dd, mm, yy);

        // Start of the lunar month containing the date
        k = floorToInt((jd - 2415021.076998695) / 29.530588853);
        mn = newMoonDay(k + 1, timeZone);
        
        if (mn > jd) {
            mn = newMoonDay(k, timeZone);
        }
        
        // Starts of the 11th lunar months enclosing the current month
        a11 = getWinterSolsticeNewMoon(yy, timeZone);
        // Chooses the two month-11 starts that bracket mn: either the one in yy and the one in
        // yy-1, or the one in yy and the one in yy+1.
        if (a11 >= mn) {
            m11 = a11;
            a11 = getWinterSolsticeNewMoon(yy - 1, timeZone);
        } else {
            yy = yy + 1;
            m11 = getWinterSolsticeNewMoon(yy, timeZone);
        }
        
        // Number of months elapsed since the start of the 11th month
        int diff = floorToInt((mn - a11) / 29);
        // The lunar day is 1-based: the new moon day itself is day 1.
        int intLunarDay = (jd - mn + 1);
        int intLunarMonth = 10 + 1 + diff;
        int intLunarYear = yy;
        int lunarLeap = 0;

        // More than 365 days between the two 11th months: the year has a leap month
        if (m11 - a11 > 365) {        
            int leapOffset = getLeapMonthOffset(a11, timeZone);
            if (diff >= leapOffset) {
                // Months from the leap month on are numbered one lower
                intLunarMonth = intLunarMonth - 1;
                // The leap month repeats the number of the previous month
                if (diff == leapOffset) {
                    lunarLeap = 1;
                }
            }
        }
        
        if (intLunarMonth > 12) {
            intLunarMonth = intLunarMonth - 12;
        }
        // diff < 4 means the month lies in months 11 or 12 just after a11, which still belong to
        // the lunar year before yy.
        if (intLunarMonth >= 11 && diff < 4) {
            // Months 11 and 12 belong to the previous lunar year
            intLunarYear = intLunarYear - 1;
        }
        // Index 3 is 1 only for the repeated leap month.
        return new int[] { intLunarDay, intLunarMonth, intLunarYear, lunarLeap };
    }
    
    /**
     * Returns how many months after a11 the leap month falls. The loop stops at arc 14, so the
     * result is at most 13.
     */
    public static int getLeapMonthOffset(int a11, double timeZone) {
        int k;
        double last;
        int arc = 1;
        
        // Index of the new moon that starts the 11th lunar month
        k = floorToInt((a11 - 2415021.076998695) / 29.530588853 + 0.5);

        do {
            arc++;
            // Compute the longitude of the sun at the beginning of the next month
            last = sunLongitudeOfDay(newMoonDay(k + arc, timeZone), timeZone);
        // Stop when two consecutive months start in the same 30-degree sector
        } while (floorToInt(last / 30) != floorToInt(sunLongitudeOfDay(newMoonDay(k + arc - 1, timeZone), timeZone) / 30) && arc < 14);

        // Offset of the leap month from the 11th month
        return arc - 1;
    }

    /**
     * 
     * @param dd
     *            Day of month
     * @param mm
     *            Month, 1 - 12
     * @param yy
     *            Year
     * @return Heavenly stem and Earthly branch for the day
     */
    public static String getDayCanChi(int dd, int mm, int yy) {
        int jd = toJulianDay(dd, mm, yy);
        // Heavenly stem
        int can = (jd + 3) % 10;
        // Earthly branch
        int chi = (jd + 1) % 12;
        return String.format("%s %s", AdConfig.heavenlyStems[can], AdConfig.earthlyBranches[chi]);
    }

    /**
     * 
     * @param dd
     *            Day of month
     * @param mm
     *            Month, 1 - 12
     * @param yy
     *            Year
     * @return Index of the day in the sixty-day cycle
     */
    public static int getSexagenaryDay(int dd, int mm, int yy) {
        int jd = toJulianDay(dd, mm, yy);
        // Gives a negative result for Julian days below 11.
        return (jd - 11) % 60;
    }

    /**
     * 
     * @param dd
     *            Day of month
     * @param mm
     *            Month, 1 - 12
     * @param yy
     *            Year
     * @return Earthly branch for the day
     */
    public static String getDayBranch(int dd, int mm, int yy) {
        int jd = toJulianDay(dd, mm, yy);
        // Earthly branch
        int chi = (jd + 1) % 12;
        return EarthlyBranches.names[chi];
    }

    /**
     * 
     * @param dd
     *            Day of month
     * @param mm
     *            Month, 1 - 12
     * @param yy
     *            Year
     * @return Heavenly stem for the day
     */
    public static String getDayStem(int dd, int mm, int yy) {
        int jd = toJulianDay(dd, mm, yy);
        return HeavenlyStem.names[(jd + 3) % 10];
    }

    /**
     * Maps a stem to the first stem of its pair group. Unknown stems return an empty string.
     */
    public static String getCanGroup(String can) {
        String[] giap = { "giap", "ky" };
        String[] at = { "at", "canh" };
        String[] binh = { "binh", "tan" };
        String[] dinh = { "dinh", "nham" };
        String[] mau = { "mau", "quy" };
        String[][] groups = new String[][] { giap, at, binh, dinh, mau };
        String[] groupNames = { "giap", "binh", "mau", "canh", "nham" };
        for (int i = 0; i < groups.length; i++) {
            if (StringArrays.contains(groups[i], can)) {
                return groupNames[i];
            }
        }
        return "";
    }

    /**
     * 
     * @param hourIndex
     *            Two-hour slot, 0 to 11: steps to advance the stem of the day's group; also the
     *            branch used
     * @param dd
     *            Day of month
     * @param mm
     *            Month
     * @param yy
     *            Year
     * @return Stem and branch pair
     */
    public static String getHourCanChi(int hourIndex, int dd, int mm, int yy) {
        String cs = getDayStem(dd, mm, yy);
        HeavenlyStem canInfo = new HeavenlyStem(getCanGroup(cs));
        canInfo.advance(hourIndex);
        EarthlyBranches chi = new EarthlyBranches(hourIndex);
        return String.format("%s %s", canInfo.getChineseName(), chi.getLabel());
    }

    /**
     * Find the day of the new moon that starts the 11th lunar month of a given year
     */
    public static int getWinterSolsticeNewMoon(int year, double tz) {
        // The search starts from the new moon on or before 31 December. If the sun is already past
        // 270 degrees at that moon, the month 11 start is the previous new moon.
        double off = toJulianDay(31, 12, year) - 2415021.076998695;
        int k = floorToInt(off / 29.530588853);
        int nm = newMoonDay(k, tz);
        double sunLong = sunLongitudeOfDay(nm, tz); // sun longitude at local midnight
        if (floorToInt(sunLong / 30) >= 9) {
            k = k - 1;
            nm = newMoonDay(k, tz);
        }
        return nm;
    }

    public static String getMonthCanChi(int dd, int mm, int yy) {
        int canIndex = -1;
        int chiIndex = -1;
        // Uses a fixed +7 hour zone, as do the year methods below.
        int[] lunarDate = solarToLunar(dd, mm, yy, 7.0);
        int lunarMonth = lunarDate[1];
        int yearDigit = lunarDate[2] % 10;
        switch (yearDigit) {
            case 0:
            case 5:
                canIndex = 8;
                break;
            case 1:
            case 6:
                canIndex = 0;
                break;
            case 2:
            case 7:
                canIndex = 2;
                break;
            case 3:
            case 8:
                canIndex = 4;
                break;
            case 4:
            case 9:
                canIndex = 6;
                break;
        }
        // Month 1 takes branch index 2 and each later month the next branch: month 11 wraps to 0.
        chiIndex = (lunarMonth + 2 - 1) % 12;
        canIndex = (canIndex + 10 + lunarMonth - 1) % 10;
        return String.format("%s %s", AdConfig.heavenlyStems[canIndex], AdConfig.earthlyBranches[chiIndex]);
    }

    private static String formatCanChi(int year) {
        int canIndex = getStemIndex(year);
        int chiIndex = getBranchIndex(year);
        return String.format("%s %s", AdConfig.heavenlyStems[canIndex], AdConfig.earthlyBranches[chiIndex]);
    }

    /**
     * Returns the year can chi (heavenly stem and earthly branch combination) for a given date
     * @param dd Day of month, e.g. 1-30
     * @param mm Month, e.g. 1-12
     * @param yy Year, e.g. 1999
     * @return A string representing the year can chi
     */
    public static String getYearCanChi(int dd, int mm, int yy) {
        int[] lunarDate = solarToLunar(dd, mm, yy, 7.0);
        return formatCanChi(lunarDate[2]);
    }

    /**
     * Example: 2000 gives stem index 0 and branch index (2000+8)%12 = 4.
     */
    private static int getStemIndex(int year) {
        return year % 10;
    }

    public static int getYearStemIndex(int dd, int mm, int yy) {
        int[] lunarDate = solarToLunar(dd, mm, yy, 7.0);
        return getStemIndex(lunarDate[2]);
    }

    private static int getBranchIndex(int year) {
        return (year + 8) % 12;
    }

    public static int getYearBranchIndex(int dd, int mm, int yy) {
        int[] lunarDate = solarToLunar(dd, mm, yy, 7.0);
        return getBranchIndex(lunarDate[2]);
    }

    /**
     * Get the solar term at a given date
     *
     * @param dd  Day of month
     * @param mm  Month
     * @param yy  Year
     * @return    Index of the solar term, one per 15 degrees of sun longitude
     */
    public static int getSolarTermIndex(int dd, int mm, int yy) {
        // Gives 0 to 23, one index per 15-degree span. The whole day number is used as the moment,
        // so this is the sun's position at noon UT.
        return (int) (sunPosition(toJulianDay(dd, mm, yy)) / 15);
    }

    public static boolean isYangDay(int dd, int mm, int yy) {
        // Day branch index is even
        return ((((toJulianDay(dd, mm, yy) + 1) % 12) % 2) == 0);
    }

    /* Julian day number of a civil date; dates before 15 October 1582 are taken as Julian calendar dates. */
    public static int toJulianDay(int dd, int mm, int yy) {
        int a = (14 - mm) / 12;
        int y = yy + 4800 - a;
        int m = mm + 12 * a - 3;
        // Example: 1 January 2000 gives a=1, y=6799, m=10, and jd = 2451545. Months are shifted so
        // that March is m=0, which puts leap day at the end of the counting year.
        int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        // 2299161 is the first Gregorian day. Below it the Julian-calendar formula, without
        // century corrections, is used.
        if (jd < 2299161) {
            return dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        }
        return jd;
    }
}
