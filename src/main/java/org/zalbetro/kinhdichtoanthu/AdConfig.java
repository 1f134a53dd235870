package org.zalbetro.kinhdichtoanthu;

/**
 * Process-wide settings that Splash fills before any other screen runs: the key for the encrypted
 * assets, the accent colour, the name tables of the calendar and divination code, and the ads
 * switch.
 */
public class AdConfig {
    public static byte[] key;
    public static int accentColor;
    public static String[] hexagramTypes;
    public static String[] heavenlyStems;
    public static String[] earthlyBranches;
    public static String[] fiveElements;
    public static String[] fiveSpirits;
    public static String[] sixSpirits;
    public static String[] flyingPalaces;
    public static String[] lifeStages;
    public static String[] solarTerms;
    public static String[] voidPositions;
    public static String[] seasons;
    public static boolean adsEnabled = true;
}
