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
 * flags bit layout: 0=yang/(am), 1=dong, 2=t(the), 3=u(ung), 4=tk,
 * 5=flag5, 6=flag6, 7=flag7, 8=flag8, 9=flag9.
 */
public class Line implements Serializable {
    protected int flags = 0;

    private EarthlyBranches branch = new EarthlyBranches(0);
    private NameTable relation = new NameTable(0);
    private NameTable altRelation = null;
    private EarthlyBranches altBranch = null;
    private SixBeast beast = new SixBeast(0);
    private SeasonalStrength strength = new SeasonalStrength(0);
    /**
     * Fields start at index 0 objects; the two alt fields stay null until set.
     */
    private LifeStage stage = new LifeStage(0);

    private boolean hasBit(int b) {
        // Shift binds tighter than &, so this reads bit b.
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
    public boolean isFlag2() { return hasBit(2); }
    public boolean isFlag3() { return hasBit(3); }
    public boolean isFlag4() { return hasBit(4); }
    public boolean isFlag5() { return hasBit(5); }
    public boolean isFlag6() { return hasBit(6); }
    public boolean isFlag7() { return hasBit(7); }
    public boolean isFlag8() { return hasBit(8); }
    public boolean isFlag9() { return hasBit(9); }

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

    public void setFlag2() { setBit(2); }
    public void clearFlag2() { clearBit(2); }
    public void setFlag3() { setBit(3); }
    public void clearFlag3() { clearBit(3); }
    public void setFlag4() { setBit(4); }
    public void clearFlag4() { clearBit(4); }
    public void setFlag5() { setBit(5); }
    public void clearFlag5() { clearBit(5); }
    public void setFlag6() { setBit(6); }
    public void clearFlag6() { clearBit(6); }
    public void setFlag7() { setBit(7); }
    public void clearFlag7() { clearBit(7); }
    public void setFlag8() { setBit(8); }
    public void clearFlag8() { clearBit(8); }
    public void setFlag9() { setBit(9); }
    public void clearFlag9() { clearBit(9); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(isYang() ? "duong" : "am");
        if (isFlag2()) sb.append(" (T)");
        if (isFlag3()) sb.append(" (U)");
        if (isDong()) sb.append(" [DONG]");
        if (isFlag4()) sb.append(" [TK]");

        return sb.toString();
    }

    @Override
    protected Object clone() {
        // Deep copy: each component is cloned so changes to the copy do not reach this line.
        Line copy = new Line();
        copy.flags = flags;
        if (branch != null) {
            copy.branch = (EarthlyBranches) branch.clone();
        }
        if (relation != null) {
            copy.relation = (NameTable) relation.clone();
        }
        if (altRelation != null) {
            copy.altRelation = (NameTable) altRelation.clone();
        }
        if (altBranch != null) {
            copy.altBranch = (EarthlyBranches) altBranch.clone();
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
    public void updateSeasonalStrength(int t, int d, int m) {
        // Branches are tried in order and the first match wins; if none matches, strength keeps
        // its previous value.
        SolarTerm st = new SolarTerm(t, d, m);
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

        return;
    }

    /** Sets flag 8 when the day branch is in a group and this line's branch is that group's match. */
    public void checkSpecialBranch(int t, int d, int m) {
        String checkStr = LunarCalendar.getDayBranch( t, d, m);
        final String[] s = {"dau", "ngo", "meo", "ti"};
        final String[][] branches = {
                {"than", "ti", "thin"}, {"ty", "dau", "suu"}, {"dan", "ngo", "tuat"}, {"hoi", "meo", "mui"}
        };
        for (int j = 0; j < 4; j++) {
            // Example: day branch "ti" falls in group 0, so flag 8 is set only when this line's
            // branch is "dau".
            if (Arrays.asList(branches[j]).contains(checkStr) && branch.getName().equals(s[j])) {
                setFlag8();
                break;
            }
        }
        return;
    }

    /** Sets flag 5 when this line's branch is the one matched to the day branch's group. */
    public void checkBranchFlag5(int t, int d, int m) {
        String checkStr = LunarCalendar.getDayBranch( t, d, m);
        if ((checkStr.equals("than") || checkStr.equals("ti") || checkStr.equals("thin")) && branch.getName().equals("dan")) {
            setFlag5();
        } else if ((checkStr.equals("dan") || checkStr.equals("ngo") || checkStr.equals("tuat")) && branch.getName().equals("than")) {
            setFlag5();
        } else if ((checkStr.equals("ty") || checkStr.equals("dau") || checkStr.equals("suu")) && branch.getName().equals("hoi")) {
            setFlag5();
        } else if ((checkStr.equals("hoi") || checkStr.equals("meo") || checkStr.equals("mui")) && branch.getName().equals("ty")) {
            setFlag5();
        }
        return;
    }

    /** Sets flag 7 when this line's branch is paired with the day stem. */
    public void checkStemFlag7(int t, int d, int m) {
        String checkStr = LunarCalendar.getDayStem(t, d, m);
        if (checkStr.equals("giap") && branch.getName().equals("suu")) {
            setFlag7();
        } else if (checkStr.equals("at") && branch.getName().equals("ti")) {
            setFlag7();
        } else if (checkStr.equals("binh") && branch.getName().equals("hoi")) {
            setFlag7();
        } else if (checkStr.equals("dinh") && branch.getName().equals("dau")) {
            setFlag7();
        } else if (checkStr.equals("mau") && branch.getName().equals("mui")) {
            setFlag7();
        } else if (checkStr.equals("ky") && branch.getName().equals("than")) {
            setFlag7();
        } else if (checkStr.equals("canh") && branch.getName().equals("ngo")) {
            setFlag7();
        } else if (checkStr.equals("tan") && branch.getName().equals("dan")) {
            setFlag7();
        } else if (checkStr.equals("nham") && branch.getName().equals("meo")) {
            setFlag7();
        } else if (checkStr.equals("quy") && branch.getName().equals("ty")) {
            setFlag7();
        }
        return;
    }

    /** Sets flag 6 when this line's branch is paired with the day stem. */
    public void checkStemFlag6(int t, int d, int m) {
        String checkStr = LunarCalendar.getDayStem(t, d, m);
        if (checkStr.equals("giap") && branch.getName().equals("dan")) {
            setFlag6();
        } else if (checkStr.equals("at") && branch.getName().equals("meo")) {
            setFlag6();
        } else if ((checkStr.equals("binh") || checkStr.equals("mau")) && branch.getName().equals("ty")) {
            setFlag6();
        } else if ((checkStr.equals("dinh") || checkStr.equals("ky")) && branch.getName().equals("ngo")) {
            setFlag6();
        } else if (checkStr.equals("canh") && branch.getName().equals("than")) {
            setFlag6();
        } else if (checkStr.equals("tan") && branch.getName().equals("dau")) {
            setFlag6();
        } else if (checkStr.equals("nham") && branch.getName().equals("hoi")) {
            setFlag6();
        } else if (checkStr.equals("quy") && branch.getName().equals("ti")) {
            setFlag6();
        }
        return;
    }

    /** Sets flag 4 (tk) when this line's branch is one of the two listed for the day's ten-day group. */
    public void checkSolarFlag4(int t, int d, int m) {
        int checkCmp = LunarCalendar.getSexagenaryDay(t, d, m);
        // Each ten-day block of the 60-day cycle maps to two branches; values outside 0..59 set
        // nothing.
        if (checkCmp >= 0 && checkCmp <= 9) {
            if (getBranch().getName().equals("tuat") || getBranch().getName().equals("hoi")) {
                setFlag4();
            }
        } else if (checkCmp >= 10 && checkCmp <= 19) {
            if (getBranch().getName().equals("than") || getBranch().getName().equals("dau")) {
                setFlag4();
            }
        } else if (checkCmp >= 20 && checkCmp <= 29) {
            if (getBranch().getName().equals("ngo") || getBranch().getName().equals("mui")) {
                setFlag4();
            }
        } else if (checkCmp >= 30 && checkCmp <= 39) {
            if (getBranch().getName().equals("thin") || getBranch().getName().equals("ty")) {
                setFlag4();
            }
        } else if (checkCmp >= 40 && checkCmp <= 49) {
            if (getBranch().getName().equals("dan") || getBranch().getName().equals("meo")) {
                setFlag4();
            }
        } else if (checkCmp >= 50 && checkCmp <= 59) {
            if (getBranch().getName().equals("ti") || getBranch().getName().equals("suu")) {
                setFlag4();
            }
        }
        return;
    }

    /** Create a bitmap representation of this line (dong/tinh). Width is screen pixel width. */
    public Bitmap createBitmap(int width) {
        // Example: width 800 gives height 100; a yin line draws 0..350 and 450..800, leaving a gap
        // as wide as the height.
        int height = width / 8;

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        if (isDong()) {
            paint.setColor(AdConfig.accentColor);
        } else {
            paint.setARGB(255, 255, 255, 255);
        }

        if (isYang()) {
            canvas.drawRect(0, 0, width, height, paint);
        } else {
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
    public NameTable getAltRelation() { return altRelation; }
    public EarthlyBranches getAltBranch() { return altBranch; }
    public LifeStage getStage() { return stage; }

    // Mutators
    public void setBranch(EarthlyBranches eb) { this.branch = eb; }
    public void setAltRelation(NameTable nt) { this.altRelation = nt; }
    public void setAltBranch(EarthlyBranches b) { this.altBranch = b; }

    /**
     * The stage object is updated in place from the current branch, so set the branch first.
     */
    public void applyStages(int t, int d, int m) { stage.updateStage(branch, t, d, m); }
    public void shiftRelation(int o, String bs) {
        for (int j = 0; j < SixBeast.groups.length; j++) {
            if (Arrays.asList(SixBeast.groups[j]).contains(bs)) {
                // Stem found in this group: pick the beast shifted by the offset.
                beast.setName(SixBeast.names[(j + o) % SixBeast.names.length]);
            }
        }
        return;
    }

    public void updateRelation(Element e) {
        // Checks run in order and the first match wins; with no match relation is left unchanged.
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
