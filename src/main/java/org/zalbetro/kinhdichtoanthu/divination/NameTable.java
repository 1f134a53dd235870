package org.zalbetro.kinhdichtoanthu.divination;

import org.zalbetro.kinhdichtoanthu.AdConfig;

import java.io.Serializable;

/** Relation name in YiKing divination: {huynh, phu, tu, quan, the}. */
public class NameTable implements Serializable {
    /**
     * Index order is shared with AdConfig.fiveSpirits; the array is public and mutable.
     */
    public static String[] names = new String[] {"huynh", "phu", "tu", "quan", "the"};

    private int index;

    public NameTable(int i) {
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
    public String getDetail() { return AdConfig.fiveSpirits[index]; }
    /**
     * An unknown name sets index -1, so later lookups throw.
     */
    public void setName(String n) { index = indexOf(n); }

    @Override
    public String toString() { return getName(); }

    @Override
    protected Object clone() { return new NameTable(index); }
}
