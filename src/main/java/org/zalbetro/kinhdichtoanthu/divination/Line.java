/*
 * Models one hexagram line. A flags int holds the yang, moving and marker bits, and companion
 * objects hold its branch, relation, six-beast, seasonal strength and life stage. The check and
 * update methods take a day, month and year and ask LunarCalendar or SolarTerm for the day's
 * branch, stem, sexagenary index or term element. They then set flags or rename companions from
 * fixed tables. setBranch has to come before them, since each one reads branch. The check methods
 * only ever set bits, so a reused line keeps marks from an earlier date unless they are cleared.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.zalbetro.kinhdichtoanthu.AdConfig;
import org.zalbetro.kinhdichtoanthu.LunarCalendar;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One line (hao) of a hexagram/trigram with flags and computed divination data.
 * flags bit layout: 0=yang/(am), 1=dong, 2=shi (the), 3=ying (ung), 4=xun kong (tk),
 * 5=sky horse, 6=loc ton, 7=noble guest, 8=peach blossom, 9=gua shen.
 */
public class Line implements Serializable {
    /**
     * Bits 0..9 as listed in the class comment; 0 means yin, still and unmarked.
     */
    protected int flags = 0;

    /**
     * Each companion starts at index 0 of its table; the hidden relation and hidden branch stay
     * null until set.
     */
    private EarthlyBranches branch = new EarthlyBranches(0);
    private NameTable relation = new NameTable(0);
    private NameTable hiddenRelation = null;
    private EarthlyBranches hiddenBranch = null;
    private SixBeast beast = new SixBeast(0);
    private SeasonalStrength strength = new SeasonalStrength(0);
    private LifeStage stage = new LifeStage(0);

    private boolean hasBit(int b) {
        // Shift, then mask the lowest bit. For flags 0b0110, bit 1 gives 1 (moving) and bit 0
        // gives 0 (yin).
        return ((flags >> b & 1) == 1);
    }

    private void clearBit(int b) {
        flags = flags & ~(1 << b);
    }

    private void setBit(int b) {
        flags = flags | (1 << b);
    }

    public boolean isYang() { return hasBit(0); }
    public boolean isDong() { return hasBit(1); }
    public boolean isShi() { return hasBit(2); }
    public boolean isYing() { return hasBit(3); }
    public boolean isXunKong() { return hasBit(4); }
    public boolean isSkyHorse() { return hasBit(5); }
    public boolean isLocTon() { return hasBit(6); }
    public boolean isNobleGuest() { return hasBit(7); }
    public boolean isPeachBlossom() { return hasBit(8); }
    public boolean isGuaShen() { return hasBit(9); }

    public boolean isYin() { return !isYang(); }

    public void setYang() { setBit(0); }
    public void clearYang() { clearBit(0); }
    public void setDong() { setBit(1); }
    public void clearDong() { clearBit(1); }

    public void toggleYang() {
        if (isYang()) {
            clearYang();
        } else {
            setYang();
        }
    }

    public void toggleDong() {
        if (isDong()) {
            clearDong();
        } else {
            setDong();
        }
    }

    public void setShi() { setBit(2); }
    public void clearShi() { clearBit(2); }
    public void setYing() { setBit(3); }
    public void clearYing() { clearBit(3); }
    public void setXunKong() { setBit(4); }
    public void clearXunKong() { clearBit(4); }
    public void setSkyHorse() { setBit(5); }
    public void clearSkyHorse() { clearBit(5); }
    public void setLocTon() { setBit(6); }
    public void clearLocTon() { clearBit(6); }
    public void setNobleGuest() { setBit(7); }
    public void clearNobleGuest() { clearBit(7); }
    public void setPeachBlossom() { setBit(8); }
    public void clearPeachBlossom() { clearBit(8); }
    public void setGuaShen() { setBit(9); }
    public void clearGuaShen() { clearBit(9); }

    @Override
    public String toString() {
        // Only the yin/yang name and the shi, ying, dong and xun kong marks are printed; the other
        // flags are left out.
        StringBuilder sb = new StringBuilder();
        sb.append(isYang() ? "duong" : "am");
        if (isShi()) sb.append(" (T)");
        if (isYing()) sb.append(" (U)");
        if (isDong()) sb.append(" [DONG]");
        if (isXunKong()) sb.append(" [TK]");

        return sb.toString();
    }

    @Override
    protected Object clone() {
        // Each companion is cloned, so renaming the copy's parts does not change this line.
        Line copy = new Line();
        copy.flags = flags;
        if (branch != null) {
            copy.branch = (EarthlyBranches) branch.clone();
        }
        if (relation != null) {
            copy.relation = (NameTable) relation.clone();
        }
        if (hiddenRelation != null) {
            copy.hiddenRelation = (NameTable) hiddenRelation.clone();
        }
        if (hiddenBranch != null) {
            copy.hiddenBranch = (EarthlyBranches) hiddenBranch.clone();
        }
        if (beast != null) {
            copy.beast = (SixBeast) beast.clone();
        }
        if (strength != null) {
            copy.strength = (SeasonalStrength) strength.clone();
        }
        if (stage != null) {
            copy.stage = (LifeStage) stage.clone();
        }
        return copy;
    }

    /** Apply seasonal strength based on monthly solar term and line branch element. */
    public void updateSeasonalStrength(int d, int m, int y) {
        // The tests run in order and the first match wins; if none matches, strength is left as it
        // was. Example: term element "kim" and a line on "ti" (element "thuy") match the first
        // test, because kim generates thuy, so strength becomes "tuong".
        SolarTerm st = new SolarTerm(d, m, y);
        // Update line strength based on relationship between solar term element and line element.
        if (st.getElement().generates(branch.getElement())) {
            // Solar term generates line element -> tuong.
            strength.setName("tuong");
        } else if (st.getElement().controls(branch.getElement())) {
            // Solar term controls line element -> tu.
            strength.setName("tu");
        } else if (st.getElement().isSame(branch.getElement())) {
            // Solar term same as line element -> vuong.
            strength.setName("vuong");
        } else if (branch.getElement().generates(st.getElement())) {
            // Line element generates solar term -> suy.
            strength.setName("suy");
        } else if (branch.getElement().controls(st.getElement())) {
            // Line element controls solar term -> tuf.
            strength.setName("tuf");
        }
    }

    /** Marks peach blossom when the day branch is in a group and this line's branch is that group's match. */
    public void checkPeachBlossom(int d, int m, int y) {
        String dayBranch = LunarCalendar.getDayBranch(d, m, y);
        // s[j] is the match for the group branches[j]; the two arrays are read by the same index.
        final String[] s = {"dau", "ngo", "meo", "ti"};
        final String[][] branches = {
                {"than", "ti", "thin"}, {"ty", "dau", "suu"}, {"dan", "ngo", "tuat"}, {"hoi", "meo", "mui"}
        };
        for (int j = 0; j < 4; j++) {
            // Example: day branch "ti" falls in group 0, so peach blossom is marked only when this
            // line's branch is "dau".
            if (Arrays.asList(branches[j]).contains(dayBranch) && branch.getName().equals(s[j])) {
                setPeachBlossom();
                // The four groups do not overlap, so at most one can apply and the loop can stop
                // here.
                break;
            }
        }
    }

    /** Marks the sky horse when this line's branch is the one matched to the day branch's group. */
    public void checkSkyHorse(int d, int m, int y) {
        String dayBranch = LunarCalendar.getDayBranch(d, m, y);
        // Each day-branch triple maps to one line branch. Example: day branch "ngo" is in the
        // second triple, so only a line on "than" gets the sky horse.
        if ((dayBranch.equals("than") || dayBranch.equals("ti") || dayBranch.equals("thin")) && branch.getName().equals("dan")) {
            setSkyHorse();
        } else if ((dayBranch.equals("dan") || dayBranch.equals("ngo") || dayBranch.equals("tuat")) && branch.getName().equals("than")) {
            setSkyHorse();
        } else if ((dayBranch.equals("ty") || dayBranch.equals("dau") || dayBranch.equals("suu")) && branch.getName().equals("hoi")) {
            setSkyHorse();
        } else if ((dayBranch.equals("hoi") || dayBranch.equals("meo") || dayBranch.equals("mui")) && branch.getName().equals("ty")) {
            setSkyHorse();
        }
    }

    /** Marks the noble guest when this line's branch is paired with the day stem. */
    public void checkNobleGuest(int d, int m, int y) {
        String dayStem = LunarCalendar.getDayStem(d, m, y);
        // Each of the ten stems appears once, paired with one branch. Example: day stem "canh"
        // marks only lines on "ngo". A stem not listed leaves the flag untouched.
        if (dayStem.equals("giap") && branch.getName().equals("suu")) {
            setNobleGuest();
        } else if (dayStem.equals("at") && branch.getName().equals("ti")) {
            setNobleGuest();
        } else if (dayStem.equals("binh") && branch.getName().equals("hoi")) {
            setNobleGuest();
        } else if (dayStem.equals("dinh") && branch.getName().equals("dau")) {
            setNobleGuest();
        } else if (dayStem.equals("mau") && branch.getName().equals("mui")) {
            setNobleGuest();
        } else if (dayStem.equals("ky") && branch.getName().equals("than")) {
            setNobleGuest();
        } else if (dayStem.equals("canh") && branch.getName().equals("ngo")) {
            setNobleGuest();
        } else if (dayStem.equals("tan") && branch.getName().equals("dan")) {
            setNobleGuest();
        } else if (dayStem.equals("nham") && branch.getName().equals("meo")) {
            setNobleGuest();
        } else if (dayStem.equals("quy") && branch.getName().equals("ty")) {
            setNobleGuest();
        }
    }

    /** Marks loc ton when this line's branch is paired with the day stem. */
    public void checkLocTon(int d, int m, int y) {
        String dayStem = LunarCalendar.getDayStem(d, m, y);
        if (dayStem.equals("giap") && branch.getName().equals("dan")) {
            setLocTon();
        } else if (dayStem.equals("at") && branch.getName().equals("meo")) {
            setLocTon();
        } else if ((dayStem.equals("binh") || dayStem.equals("mau")) && branch.getName().equals("ty")) {
            setLocTon();
        } else if ((dayStem.equals("dinh") || dayStem.equals("ky")) && branch.getName().equals("ngo")) {
            setLocTon();
        } else if (dayStem.equals("canh") && branch.getName().equals("than")) {
            setLocTon();
        } else if (dayStem.equals("tan") && branch.getName().equals("dau")) {
            setLocTon();
        } else if (dayStem.equals("nham") && branch.getName().equals("hoi")) {
            setLocTon();
        } else if (dayStem.equals("quy") && branch.getName().equals("ti")) {
            setLocTon();
        }
    }

    /** Marks xun kong (tk) when this line's branch is one of the two listed for the day's ten-day group. */
    public void checkXunKong(int d, int m, int y) {
        int dayIndex = LunarCalendar.getSexagenaryDay(d, m, y);
        // The sexagenary index is split into six ten-day blocks, and each block marks its two
        // branches. Example: index 15 falls in 10..19, so lines on "than" or "dau" get xun kong.
        // An index outside 0..59 sets nothing.
        if (dayIndex >= 0 && dayIndex <= 9) {
            if (getBranch().getName().equals("tuat") || getBranch().getName().equals("hoi")) {
                setXunKong();
            }
        } else if (dayIndex >= 10 && dayIndex <= 19) {
            if (getBranch().getName().equals("than") || getBranch().getName().equals("dau")) {
                setXunKong();
            }
        } else if (dayIndex >= 20 && dayIndex <= 29) {
            if (getBranch().getName().equals("ngo") || getBranch().getName().equals("mui")) {
                setXunKong();
            }
        } else if (dayIndex >= 30 && dayIndex <= 39) {
            if (getBranch().getName().equals("thin") || getBranch().getName().equals("ty")) {
                setXunKong();
            }
        } else if (dayIndex >= 40 && dayIndex <= 49) {
            if (getBranch().getName().equals("dan") || getBranch().getName().equals("meo")) {
                setXunKong();
            }
        } else if (dayIndex >= 50 && dayIndex <= 59) {
            if (getBranch().getName().equals("ti") || getBranch().getName().equals("suu")) {
                setXunKong();
            }
        }
    }

    /** Create a bitmap representation of this line (dong/tinh). Width is screen pixel width. */
    public Bitmap createBitmap(int width) {
        // The bar is one eighth as tall as it is wide: width 800 gives an 800x100 bitmap.
        int height = width / 8;

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        // Moving lines are drawn in the accent color, still lines in opaque white.
        if (isDong()) {
            paint.setColor(AdConfig.accentColor);
        } else {
            paint.setARGB(255, 255, 255, 255);
        }

        if (isYang()) {
            canvas.drawRect(0, 0, width, height, paint);
        } else {
            // A yin line is two bars with a centered gap as wide as the bar is tall. With width
            // 800 and height 100, the bars span 0..350 and 450..800.
            canvas.drawRect(0, 0, (width - height) / 2, height, paint);
            canvas.drawRect((width + height) / 2, 0, width, height, paint);
        }

        return bmp;
    }

    // Accessors
    public EarthlyBranches getBranch() { return branch; }
    public SeasonalStrength getStrength() { return strength; }
    public SixBeast getBeast() { return beast; }
    public NameTable getRelation() { return relation; }
    public NameTable getHiddenRelation() { return hiddenRelation; }
    public EarthlyBranches getHiddenBranch() { return hiddenBranch; }
    public LifeStage getStage() { return stage; }

    // Mutators
    public void setBranch(EarthlyBranches eb) { this.branch = eb; }
    public void setHiddenRelation(NameTable nt) { this.hiddenRelation = nt; }
    public void setHiddenBranch(EarthlyBranches b) { this.hiddenBranch = b; }

    /**
     * This delegates to LifeStage with the current branch, so setBranch must be called first.
     */
    public void applyStages(int d, int m, int y) { stage.updateStage(branch, d, m, y); }
    public void applyBeast(int offset, String dayStem) {
        // Finds the group that holds dayStem and shifts its row number by offset, wrapping at six
        // names. Example: "canh" is in row 4, so with offset 3 the beast is names[(4 + 3) % 6] =
        // "tuoc". A stem in no group leaves beast unchanged.
        for (int j = 0; j < SixBeast.groups.length; j++) {
            if (Arrays.asList(SixBeast.groups[j]).contains(dayStem)) {
                // Stem found in this group: pick the beast shifted by the offset.
                beast.setName(SixBeast.names[(j + offset) % SixBeast.names.length]);
            }
        }
    }

    public void updateRelation(Element e) {
        // The relation comes from how the branch element stands to e, tested in this order.
        // Example: branch element "thuy" and e "moc" give "phu", since thuy generates moc. If no
        // test matches, relation keeps its old name.
        if (branch.getElement().generates(e)) {
            relation.setName("phu");
        } else if (branch.getElement().controls(e)) {
            relation.setName("quan");
        } else if (branch.getElement().isSame(e)) {
            relation.setName("huynh");
        } else if (e.generates(branch.getElement())) {
            relation.setName("tu");
        } else if (e.controls(branch.getElement())) {
            relation.setName("the");
        }
    }
}
