/*
 * Holds one seasonal strength as an index into names. setName looks a name up and stores its
 * position, and getDetail reads the text at the same position in AdConfig.voidPositions.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import org.zalbetro.kinhdichtoanthu.AdConfig;

import java.io.Serializable;

/** Seasonal strength: {vuong, tuong, tuf, suy, tu}. */
public class SeasonalStrength implements Serializable {
    /**
     * Index order is shared with AdConfig.voidPositions.
     */
    static private String[] names = new String[] {"vuong", "tuong", "tuf", "suy", "tu"};

    private int index;

    public SeasonalStrength(int i) {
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
    public String getDetail() { return AdConfig.voidPositions[index]; }
    /**
     * An unknown name stores -1, and a later getName or getDetail then throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setName(String n) { index = indexOf(n); }

    @Override
    public String toString() { return getName(); }

    @Override
    protected Object clone() { return new SeasonalStrength(index); }
}
