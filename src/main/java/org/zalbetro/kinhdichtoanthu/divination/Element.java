/*
 * Represents one of the five elements as an index into names. generates and controls give, for the
 * same index, the element it produces and the one it overcomes. The generates and controls methods
 * compare those names with the other element's name, and setName rebinds the index so owners can
 * change an element in place.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import org.zalbetro.kinhdichtoanthu.AdConfig;

import java.io.Serializable;

/** Five elements (Ngu Hanh): {kim, moc, thuy, hoa, tho}. */
public class Element implements Serializable {
    /**
     * Index order is shared with generates, controls and AdConfig.fiveElements.
     */
    private static final String[] names = new String[] { "kim", "moc", "thuy", "hoa", "tho" };
    /**
     * Aligned by index with names: "kim" (index 0) generates "thuy" and controls "moc".
     */
    private static final String[] generates = new String[] { "thuy", "hoa", "moc", "tho", "kim" };
    private static final String[] controls = new String[] { "moc", "tho", "hoa", "kim", "thuy" };

    private int index;

    public Element(String name) {
        index = indexOf(name);
    }

    public Element(int idx) {
        index = idx;
    }

    private static int indexOf(String name) {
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

    public String getDetail() {
        return AdConfig.fiveElements[index];
    }

    public boolean isSame(Element other) {
        // Only indexes are compared, so two separate objects with the same name count as the same.
        return other.index == index;
    }

    public boolean controls(Element other) {
        String n = other.getName();
        return controls[index].equals(n);
    }

    public boolean generates(Element other) {
        String n = other.getName();
        return generates[index].equals(n);
    }

    public void setName(String name) { index = indexOf(name); }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    protected Object clone() {
        return new Element(index);
    }
}
