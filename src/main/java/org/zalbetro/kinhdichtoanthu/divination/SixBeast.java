/*
 * Holds one of the six beasts as an index into names. Line.applyBeast finds the day stem's row in
 * groups and picks a name by shifting that row number. getDetail reads AdConfig.sixSpirits at the
 * same index.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import org.zalbetro.kinhdichtoanthu.AdConfig;

import java.io.Serializable;

/** Six beasts: {long, tuoc, tran, xa, ho, vu}. */
public class SixBeast implements Serializable {
    /**
     * Index order is shared with AdConfig.sixSpirits; applyBeast relies on it matching groups.
     */
    static protected String[] names = new String[] { "long", "tuoc", "tran", "xa", "ho", "vu" };
    /**
     * Six rows cover the ten stems, one row per beast slot, with "mau" and "ky" each in a row of
     * their own. A row number plus the offset, taken modulo six, selects the name.
     */
    static protected String[][] groups = new String[][] {
            {"giap", "at"}, {"binh", "dinh"}, {"mau"}, {"ky"}, {"canh", "tan"}, {"nham", "quy"}
    };

    private int index;

    public SixBeast(int i) {
        index = i;
    }

    private static int indexOf(String n) {
        for (int i = 0; i < names.length; i++) {
            if (n.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    public String getName() { return names[index]; }
    public String getDetail() { return AdConfig.sixSpirits[index]; }
    public void setName(String n) { index = indexOf(n); }

    @Override
    public String toString() { return getName(); }

    @Override
    protected Object clone() { return new SixBeast(index); }
}
