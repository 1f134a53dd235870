/*
 * Holds six Line objects and derives their markings from their yin/yang values and a date. update
 * runs a fixed pipeline. findPalace finds which flip makes the lower and upper trigrams equal, and
 * sets the shi and ying lines and the palace info. Stems and branches follow, then relations and
 * the per-line date checks, and finally harmony and clash set variant. A static JSONArray loaded
 * once from an asset is shared by every instance, and the title, index and url lookups read it.
 * getChanged, shiftLines and findStable each work on a clone, so this hexagram is left as it was.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import org.zalbetro.kinhdichtoanthu.AdConfig;
import org.zalbetro.kinhdichtoanthu.AppUtils;
import org.zalbetro.kinhdichtoanthu.LunarCalendar;
import org.zalbetro.kinhdichtoanthu.util.StringArrays;

public class Hexagram implements Serializable {
    public Line[] lines;
    private TrigramInfo info;
    private HeavenlyStem outerStem, innerStem;
    /**
     * This is shared by all instances and stays null until loadData succeeds.
     */
    private static JSONArray hexagramData;
    /**
     * Index into AdConfig.hexagramTypes. findPalace sets 0, 4 or 5, checkAllHarmony sets 1 and
     * checkAllClash sets 2.
     */
    private int variant = 0;

    public Hexagram() {
        lines = new Line[6];
        for (int i = 0; i < lines.length; i++) { lines[i] = new Line(); }
    }
    public Hexagram(Context ctx) {
        this();
        loadData(ctx);
    }
    /**
     * Only kien and khon depend on the region. Any other unmatched name returns "", which
     * HeavenlyStem cannot find.
     */
    private String mapStem(String t, Trigram.Region r) {
        switch (t) {
            case "kien": return r == Trigram.Region.NGOAI_QUAI ? "nham" : "giap";
            case "khon": return r == Trigram.Region.NGOAI_QUAI ? "quy" : "at";
            case "can": return "binh";
            case "chan": return "canh";
            case "ton": return "tan";
            case "kham": return "mau";
            case "ly": return "ky";
            case "doai": return "dinh";
        }
        return "";
    }
    /**
     * Resets the per-line markers so that a repeated findPalace or update does not keep shi, ying
     * or date markers from an earlier run.
     */
    private void clearMarks() {
        for (int i = 0; i < lines.length; i++) {
            lines[i].clearShi();
            lines[i].clearYing();
            lines[i].clearGuaShen();
            lines[i].clearXunKong();
            lines[i].clearSkyHorse();
            lines[i].clearLocTon();
            lines[i].clearNobleGuest();
            lines[i].clearPeachBlossom();
            lines[i].setHiddenRelation(null);
        }
    }
    private void applyPeachBlossom(int d, int m, int y) {
        for (int i = 0; i < lines.length; i++) { lines[i].checkPeachBlossom(d, m, y); }
    }
    /**
     * Each Trigram wraps this hexagram's own Line objects, so the branches are set on these lines.
     */
    private void applyTrigrams() {
        getLowerTrigram().applyBranches(true);
        getUpperTrigram().applyBranches(false);
    }
    private void applySkyHorse(int d, int m, int y) {
        for (int i = 0; i < lines.length; i++) { lines[i].checkSkyHorse(d, m, y); }
    }
    private void applyNobleGuest(int d, int m, int y) {
        for (int i = 0; i < lines.length; i++) { lines[i].checkNobleGuest(d, m, y); }
    }
    private void applyBeasts(int d, int m, int y) {
        String dayStem = LunarCalendar.getDayStem(d, m, y);
        for (int i = 0; i < lines.length; i++) { lines[i].applyBeast(i, dayStem); }
    }
    private void applyRelations(Element e) {
        for (int i = 0; i < lines.length; i++) { lines[i].updateRelation(e); }
    }
    // fills in the names missing from this hexagram from its stable counterpart
    private void applyHiddenRelations() {
        try {
            // Holds the NameTable.names entries that no line carries. When it is empty, nothing is
            // hidden.
            List<String> list = collectMissingRelations();
            if (list.size() == 0) return;
            // The stable form goes through the same palace, stem, branch and relation steps, using
            // its own palace element. If findStable returns null, the exception is swallowed and
            // no hidden relation is set.
            Hexagram second = this.findStable();
            second.findPalace();
            second.initStems();
            second.applyTrigrams();
            second.applyRelations(second.info.getElement());
            // At each position, the first missing name that matches the stable line's relation
            // copies clones of that relation and branch onto the line at the same position.
            for (int i = 0; i < second.lines.length; i++) {
                for (String name : list) {
                    if (second.lines[i].getRelation().getName().equals(name)) {
                        lines[i].setHiddenRelation((NameTable) second.lines[i].getRelation().clone());
                        lines[i].setHiddenBranch((EarthlyBranches) second.lines[i].getBranch().clone());
                        break;
                    }
                }
            }
        } catch (Exception e) {}
    }
    /**
     * The row is chosen by the shi line's position, so pairs needs one row for each of the six
     * lines.
     */
    private void markGuaShen() {
        String[][] pairs = {
            { "ti", "ngo" }, { "suu", "mui" }, { "dan", "than" },
            { "meo", "dau" }, { "thin", "tuat" }, { "ty", "hoi" }
        };
        // The pair at the shi line's position names the branches to look for; the first line
        // holding one of them is marked.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].isShi()) {
                for (int j = 0; j < 6; j++) {
                    if (StringArrays.contains(pairs[i], lines[j].getBranch().getName())) {
                        lines[j].setGuaShen();
                        return;
                    }
                }
            }
        }
    }
    private void applyStages(int d, int m, int y) {
        for (int i = 0; i < lines.length; i++) { lines[i].applyStages(d, m, y); }
    }
    // finds the line whose change makes both trigrams equal and marks subject and response lines
    private void findPalace() {
        try {
            clearMarks();
            // Flips happen on a clone, while the shi and ying marks and the info go on this
            // hexagram.
            Hexagram second = (Hexagram)clone();
            // When both trigrams are already identical, shi goes on the top line and ying on index
            // 2, and variant is left as it was.
            if (second.isSymmetric()) {
                lines[5].setShi(); lines[2].setYing();
                info = second.getLowerTrigram().getInfo();
            } else {
                for (int i = 0; i < 5; i++) {
                    second.lines[i].toggleYang();
                    if (second.isSymmetric()) {
                        lines[i].setShi(); lines[(i + 3) % 6].setYing();
                        info = second.getLowerTrigram().getInfo();
                        variant = 0;
                        return;
                    }
                }
                second.lines[3].toggleYang();
                if (second.isSymmetric()) {
                    lines[3].setShi(); lines[0].setYing();
                    info = second.getLowerTrigram().getInfo();
                    variant = 4;
                } else {
                    second.lines[2].toggleYang(); second.lines[1].toggleYang(); second.lines[0].toggleYang();
                    if (second.isSymmetric()) {
                        lines[2].setShi(); lines[5].setYing();
                        info = second.getLowerTrigram().getInfo();
                        variant = 5;
                    }
                }
            }
        } catch (Exception e) {}
    }
    /**
     * The upper trigram gives outerStem with region NGOAI_QUAI, and the lower trigram gives
     * innerStem with NOI_QUAI.
     */
    private void initStems() {
        Trigram lower = new Trigram(lines[0], lines[1], lines[2]);
        Trigram upper = new Trigram(lines[3], lines[4], lines[5]);
        outerStem = new HeavenlyStem(mapStem(upper.getName(), Trigram.Region.NGOAI_QUAI));
        innerStem = new HeavenlyStem(mapStem(lower.getName(), Trigram.Region.NOI_QUAI));
    }
    private void applyLocTon(int d, int m, int y) {
        for (int i = 0; i < lines.length; i++) { lines[i].checkLocTon(d, m, y); }
    }
    private void applyStrength(int d, int m, int y) {
        for (int i = 0; i < lines.length; i++) { lines[i].updateSeasonalStrength(d, m, y); }
    }
    private void applyXunKong(int d, int m, int y) {
        for (int i = 0; i < lines.length; i++) { lines[i].checkXunKong(d, m, y); }
    }
    /**
     * Returns at the first line that clashes with no other line, so variant 2 needs every line to
     * have a clashing partner. Because this runs after checkAllHarmony, it overrides variant 1.
     */
    private void checkAllClash() {
        for (int i = 0; i < lines.length; i++) {
            boolean f = false;
            for (int j = 0; j < lines.length; j++) {
                if (i != j && lines[i].getBranch().isClash(lines[j].getBranch())) { f = true; break; }
            }
            if (!f) return;
        }
        variant = 2;
    }
    /**
     * This sets variant 1 when every line combines with at least one other line.
     */
    private void checkAllHarmony() {
        for (int i = 0; i < lines.length; i++) {
            boolean f = false;
            for (int j = 0; j < lines.length; j++) {
                if (i != j && lines[i].getBranch().isHarmony(lines[j].getBranch())) { f = true; break; }
            }
            if (!f) return;
        }
        variant = 1;
    }
    /**
     * Each line removes one occurrence of its relation name, so what remains are the names that no
     * line holds.
     */
    private List<String> collectMissingRelations() {
        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(NameTable.names));
        for (int i = 0; i < lines.length; i++) {
            String s = lines[i].getRelation().getName();
            if (list.contains(s)) { list.remove(s); }
        }
        return list;
    }
    /**
     * Returns -1 when no entry matches or when the data was never loaded, because the
     * NullPointerException is swallowed.
     */
    public int findHexagramIndex() {
        try {
            Trigram lower = new Trigram(lines[0], lines[1], lines[2]);
            Trigram upper = new Trigram(lines[3], lines[4], lines[5]);
            // Pure hexagrams are matched by "thuan" plus the trigram name, and the others by the
            // upper image followed by the lower one. The first imageurl containing that key
            // wins.
            String t = lower.getName().equals(upper.getName()) 
                ? "thuan" + lower.getName() : upper.getImage() + lower.getImage();
            for (int i = 0; i < hexagramData.length(); i++) {
                if (hexagramData.getJSONObject(i).getString("imageurl").contains(t)) { return i; }
            }
        } catch (Exception e) {}
        return -1;
    }
    /**
     * Takes the text between the first and second colon of the title. An index of -1 or a title
     * without a colon ends in "".
     */
    public String getTitle() {
        try {
            return hexagramData.getJSONObject(findHexagramIndex()).getString("title").split(":")[1].trim();
        } catch (Exception e) { return ""; }
    }
    public String getCatalogName() {
        return AdConfig.hexagramTypes[variant];
    }
    public String getUrl(int index) {
        try { return hexagramData.getJSONObject(index).getString("url"); }
        catch (JSONException e) { return ""; }
    }
    public HeavenlyStem getOuterStem() { return outerStem; }
    public HeavenlyStem getInnerStem() { return innerStem; }
    /**
     * Parses only once. After a failure the field stays null, so a later call tries again.
     */
    public void loadData(Context c) {
        try {
            if (hexagramData == null) {
                String s = AppUtils.decodeAssetText(c, "kinhdich/menu.xz");
                hexagramData = new JSONArray(s);
            }
        } catch (Exception e) {}
    }
    /**
     * Compares each lower line with the line three above it, so this is true only when both
     * trigrams are identical.
     */
    public boolean isSymmetric() {
        for (int i = 0; i < 3; i++) {
            if (lines[i].isYang() ^ lines[i + 3].isYang()) return false;
        }
        return true;
    }
    /**
     * Each line becomes yang with even odds, and exactly one randomly chosen line is marked
     * moving.
     */
    public void randomizeLines() {
        Random r = new Random();
        for (int i = 0; i < lines.length; i++) {
            lines[i].clearDong();
            if (r.nextInt(2) > 0) lines[i].setYang();
            else lines[i].clearYang();
        }
        lines[r.nextInt(6)].setDong();
    }
    /**
     * Resets to six yang lines with only the bottom line moving.
     */
    public void initLines() {
        for (int i = 0; i < lines.length; i++) {
            lines[i].setYang();
            lines[i].clearDong();
        }
        lines[0].setDong();
    }
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy gets only cloned lines, so info, the stems and variant start at their defaults.
        // It also replaces the static hexagramData with a copy parsed from its text. If the data
        // was never loaded, this throws, and callers such as findPalace catch that.
        try {
            Hexagram c = new Hexagram();
            for (int i = 0; i < lines.length; i++) {
                c.lines[i] = (Line)lines[i].clone();
            }
            hexagramData = new JSONArray(hexagramData.toString());
            return c;
        } catch (JSONException e) { return super.clone(); }
    }

    /**
     * The order matters. findPalace sets info, initStems sets the stems, and applyTrigrams assigns
     * branches before anything reads them. When prev is given, relations follow prev's palace
     * element. The later steps receive the date as day, month, year.
     */
    public void update(Hexagram prev, int year, int month, int day, int hourIndex) {
        findPalace();
        initStems();
        applyTrigrams();
        markGuaShen();
        // When prev is given, it must already have been through update; otherwise its info is null
        // and this throws.
        applyRelations((prev == null ? this.info : prev.info).getElement());
        // Runs after applyRelations because it compares the relation names already on the lines.
        applyHiddenRelations();
        applyBeasts(day, month, year);
        applyXunKong(day, month, year);
        applySkyHorse(day, month, year);
        applyLocTon(day, month, year);
        applyNobleGuest(day, month, year);
        applyStages(day, month, year);
        applyStrength(day, month, year);
        applyPeachBlossom(day, month, year);
        // Harmony is checked before clash, so a hexagram that satisfies both ends with variant 2.
        checkAllHarmony();
        checkAllClash();
    }

    /**
     * Flips every moving line on a clone and keeps the moving marks. Returns null if cloning
     * fails.
     */
    public Hexagram getChanged() {
        try {
            Hexagram c = (Hexagram)clone();
            for (int i = 0; i < c.lines.length; i++) {
                if (c.lines[i].isDong()) { c.lines[i].toggleYang(); }
            }
            return c;
        } catch (Exception e) { return null; }
    }
    /**
     * The height is w*4/3, and each bar and each gap is h/12. For w = 300: h = 400, lh = 33 and
     * len = 112. The top line spans y 0 to 33 and the bottom line y 330 to 363, and a yin line
     * leaves a 76 px break in the middle.
     */
    public Bitmap toBitmap(int w) {
        int h = w + w / 3;
        int lh = h / 12;
        int len = 3 * w / 8;
        int gap = lh;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < lines.length; i++) {
            int y = (lines.length - 1 - i) * (lh + gap);
            // Moving lines are drawn in the accent colour and all other lines in white.
            if (lines[i].isDong()) p.setColor(AdConfig.accentColor);
            else p.setARGB(255, 255, 255, 255);
            if (lines[i].isYang()) {
                c.drawRect(0, y, w, y + lh, p);
            } else {
                c.drawRect(0, y, len, y + lh, p);
                c.drawRect(w - len, y, w, y + lh, p);
            }
        }
        return b;
    }
    public Line getLine(int i) { return lines[i]; }
    @Override @NonNull public String toString() { return getTitle(); }
    // lower half takes lines 1-3, upper half lines 2-4 of this hexagram
    public Hexagram shiftLines() {
        try {
            Hexagram c = (Hexagram)clone();
            // Values are read from this.lines, not from the clone, so earlier assignments into c
            // do not affect later ones.
            c.lines[5].flags = lines[4].flags;
            c.lines[4].flags = lines[3].flags;
            c.lines[3].flags = lines[2].flags;
            c.lines[2].flags = lines[3].flags;
            c.lines[1].flags = lines[2].flags;
            c.lines[0].flags = lines[1].flags;
            for (int i = 0; i < c.lines.length; i++) { c.lines[i].clearDong(); }
            return c;
        } catch (Exception e) { return null; }
    }
    /**
     * Builds a new Trigram on each call over the same Line objects, so changes made through it
     * reach this hexagram.
     */
    public Trigram getUpperTrigram() { return new Trigram(lines[3], lines[4], lines[5]); }
    public Trigram getLowerTrigram() { return new Trigram(lines[0], lines[1], lines[2]); }
    public TrigramInfo getInfo() { return info; }
    /**
     * This uses the same flip sequence as findPalace. It returns null when no step gives a
     * symmetric form, and applyHiddenRelations then fails silently.
     */
    public Hexagram findStable() {
        try {
            Hexagram c = (Hexagram)clone();
            for (int i = 0; i < 5; i++) {
                c.lines[i].toggleYang();
                if (c.isSymmetric()) return c;
            }
            c.lines[3].toggleYang();
            if (c.isSymmetric()) { return c; }
            else {
                c.lines[2].toggleYang(); c.lines[1].toggleYang(); c.lines[0].toggleYang();
                if (c.isSymmetric()) { return c; }
            }
        } catch (Exception e) {}
        return null;
    }
}
