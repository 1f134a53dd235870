/*
 * Represents one of the twelve branches as an index into names, with an Element kept in step
 * through the parallel elements table. A branch can be built from a name, from a name shifted by a
 * delta, or from a raw index. advance moves it round the cycle, wrapping modulo 12. Harmony and
 * clash tests look both names up in fixed pair tables through StringArrays.sharesGroup.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import org.zalbetro.kinhdichtoanthu.AdConfig;
import org.zalbetro.kinhdichtoanthu.util.StringArrays;

import java.io.Serializable;

/**
 * Earth Branches (Dia Chi): {ti, suu, dan, meo, thin, ty, ngo, mui, than, dau, tuat, hoi}.
 */
public class EarthlyBranches implements Serializable {
    /**
     * Cycle order; index positions are shared with elements and AdConfig.earthlyBranches.
     */
    public static final String[] names = new String[] { "ti", "suu", "dan", "meo", "thin", "ty", "ngo", "mui", "than", "dau", "tuat", "hoi" };

    /**
     * Element name per branch, aligned with names by index: names[0] "ti" maps to "thuy".
     */
    private static final String[] elements = new String[] { "thuy", "tho",
            "moc", "moc", "tho", "hoa",
            "hoa", "tho", "kim",
            "kim", "tho", "thuy" };

    /** Clash/conflict pairs: {ti×ngo, meo×dau, dan×than, ty×hoi, thin×tuat, suu×mui}. */
    private static final String[][] clashPairs = new String[][] {
            {"ti", "ngo"}, {"meo", "dau"}, {"dan", "than"},
            {"ty", "hoi"}, {"thin", "tuat"}, {"suu", "mui"}
    };

    /** Harmony/alliance pairs: {ti+suu, dan+hoi, meo+tuat, thin+dau, ty+than, ngo+mui}. */
    private static final String[][] harmonyPairs = new String[][] {
            {"ti", "suu"}, {"dan", "hoi"}, {"meo", "tuat"},
            {"thin", "dau"}, {"ty", "than"}, {"ngo", "mui"}
    };

    private int index;
    private Element element;

    public EarthlyBranches(String name) {
        // name must be one of names; an unknown name yields -1, and the elements lookup then
        // throws ArrayIndexOutOfBoundsException.
        index = indexOf(name);
        element = new Element(elements[index]);
    }

    public EarthlyBranches(String name, int delta) {
        index = indexOf(name);
        // Adding names.length first keeps the sum non-negative for deltas down to -12. For
        // example, "ti" with delta -1 gives (12 + 0 - 1) % 12 = 11, which is "hoi".
        index = (names.length + index + delta) % names.length;
        element = new Element(elements[index]);
    }

    public EarthlyBranches(int idx) {
        // idx is not range-checked; it must lie in 0..11.
        index = idx;
        element = new Element(elements[index]);
    }

    public static int indexOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (name.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    public String getName() {
        return names[index];
    }

    public String getLabel() {
        return AdConfig.earthlyBranches[index];
    }

    public String getDescription() {
        return AdConfig.earthlyBranches[index];
    }

    public Element getElement() { return element; }

    public boolean isHarmony(EarthlyBranches other) {
        return StringArrays.sharesGroup(harmonyPairs, getName(), other.getName());
    }

    public boolean isClash(EarthlyBranches other) {
        return StringArrays.sharesGroup(clashPairs, getName(), other.getName());
    }

    /** Advance by delta positions in the cycle, update element accordingly. */
    public void advance(int delta) {
        // This uses the same wrap as the delta constructor. The Element is renamed in place, not
        // replaced, so anyone holding the result of getElement sees the change.
        index = (index + names.length + delta) % names.length;
        element.setName(elements[index]);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    protected Object clone() {
        // The copy is rebuilt from the index, so it gets its own Element.
        return new EarthlyBranches(index);
    }
}
