/*
 * Wraps three Line references, with index 0 at the bottom, that it shares with a hexagram. It
 * names a trigram from its yin/yang pattern, sets branches on its lines and rewrites the lines to
 * a named pattern. info is computed from the lines at construction and after transform, and is not
 * refreshed when the lines change elsewhere.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import java.io.Serializable;

public class Trigram implements Serializable {
    protected Line[] lines = new Line[3];
    private TrigramInfo info;
    public enum Region { NOI_QUAI, NGOAI_QUAI }
    /**
     * All five name, image and branch tables share one order, fixed by the index findIndex
     * returns, so reordering one table means reordering every table.
     */
    private static final String[] names = { "kien", "kham", "can", "chan", "ton", "ly", "khon", "doai" };
    private static final String[] earlyHeavenNames = { "khon", "kien", "doai", "ly", "chan", "ton", "kham", "can" };
    private static final String[] images = { "thien", "thuy", "son", "loi", "phong", "hoa", "dia", "trach" };
    private static final String[] innerBranches = { "ti", "dan", "thin", "ti", "suu", "meo", "mui", "ty" };
    private static final String[] outerBranches = { "ngo", "than", "tuat", "ngo", "mui", "dau", "suu", "hoi" };
    private static final int[] offsets = { 2, 2, 2, 2, -2, -2, -2, -2 };
    public Trigram() {}
    public Trigram(Line l1, Line l2, Line l3) {
        this();
        lines[0] = l1; lines[1] = l2; lines[2] = l3;
        info = new TrigramInfo(getName());
    }
    /**
     * Checks the eight patterns from the bottom line up. It returns -1 only if a line is neither
     * yang nor yin, and getName and getImage then throw.
     */
    private int findIndex() {
        if (lines[0].isYang() && lines[1].isYang() && lines[2].isYang()) return 0;
        if (lines[0].isYin() && lines[1].isYang() && lines[2].isYin()) return 1;
        if (lines[0].isYin() && lines[1].isYin() && lines[2].isYang()) return 2;
        if (lines[0].isYang() && lines[1].isYin() && lines[2].isYin()) return 3;
        if (lines[0].isYin() && lines[1].isYang() && lines[2].isYang()) return 4;
        if (lines[0].isYang() && lines[1].isYin() && lines[2].isYang()) return 5;
        if (lines[0].isYin() && lines[1].isYin() && lines[2].isYin()) return 6;
        if (lines[0].isYang() && lines[1].isYang() && lines[2].isYin()) return 7;
        return -1;
    }
    /**
     * The lower trigram uses the innerBranches table and the upper trigram uses outerBranches. Any
     * failure, such as index -1 or a line without a branch, is swallowed and leaves the branches
     * unchanged.
     */
    public void applyBranches(boolean isLower) {
        try {
            int idx = findIndex();
            String[] bArr = isLower ? innerBranches : outerBranches;
            // The first four trigrams step their branches by +2 and the last four by -2.
            int offset = offsets[idx];
            lines[0].setBranch(new EarthlyBranches(bArr[idx]));
            // each following line takes the previous line's branch shifted by the offset
            for (int i = 1; i < lines.length; i++) {
                lines[i].setBranch((EarthlyBranches)lines[i - 1].getBranch().clone());
                lines[i].getBranch().advance(offset);
            }
        } catch (Exception e) {}
    }
    public TrigramInfo getInfo() { return info; }
    public String getName() { return names[findIndex()]; }
    public String getImage() { return images[findIndex()]; }
    /**
     * The index is reduced modulo 8, so 9 selects kham. A negative index gives a negative
     * remainder and throws.
     */
    public void changeByIndex(int i) { transform(names[i%8]); }
    public void changeByEarlyHeavenIndex(int i) { transform(earlyHeavenNames[i%8]); }
    /**
     * Sets lines[0] at the bottom up to lines[2], matching the patterns in findIndex. A name
     * outside the table leaves the lines unchanged, but info is still rebuilt.
     */
    public void transform(String name) {
        if (!name.equals("kien")) {
            if (name.equals("kham")) { lines[2].clearYang(); lines[1].setYang(); lines[0].clearYang(); }
            else if (name.equals("can")) { lines[2].setYang(); lines[1].clearYang(); lines[0].clearYang(); }
            else if (name.equals("chan")) { lines[2].clearYang(); lines[1].clearYang(); lines[0].setYang(); }
            else if (name.equals("ton")) { lines[2].setYang(); lines[1].setYang(); lines[0].clearYang(); }
            else if (name.equals("ly")) { lines[2].setYang(); lines[1].clearYang(); lines[0].setYang(); }
            else if (!name.equals("khon")) {
                if (name.equals("doai")) { lines[2].clearYang(); lines[1].setYang(); lines[0].setYang(); }
            } else { lines[2].clearYang(); lines[1].clearYang(); lines[0].clearYang(); }
        } else { lines[2].setYang(); lines[1].setYang(); lines[0].setYang(); }
        // info is rebuilt from the resulting lines rather than from name.
        info = new TrigramInfo(getName());
    }
    @Override public String toString() { return getName(); }
}
