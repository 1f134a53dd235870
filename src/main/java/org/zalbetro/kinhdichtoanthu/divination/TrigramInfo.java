/*
 * Represents one of eight trigrams as an index into names, with an Element kept aligned through
 * the parallel elements table. setName changes the index and renames the existing Element in
 * place. clone gives the copy an Element of its own.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import org.zalbetro.kinhdichtoanthu.AdConfig;

import java.io.Serializable;

/** Trigram info: {kien, kham, can, chan, ton, ly, khon, doai}. */
public class TrigramInfo implements Serializable {
    /**
     * Index order is shared with elements and AdConfig.flyingPalaces.
     */
    private static final String[] names = new String[] { "kien", "kham", "can", "chan", "ton", "ly", "khon", "doai" };
    /**
     * Element per trigram by index: "kien" (0) is "kim" and "kham" (1) is "thuy".
     */
    private static final String[] elements = new String[] { "kim", "thuy", "tho", "moc", "moc", "hoa", "tho", "kim" };

    private int index;
    private Element element;

    public TrigramInfo(String name) {
        index = indexOf(name);
        element = new Element(elements[index]);
    }

    public TrigramInfo(int idx) {
        // The index wraps modulo 8, so 9 becomes 1 ("kham"); Java's remainder keeps a negative idx
        // negative.
        index = idx % 8;
        element = new Element(elements[index]);
    }

    private static int indexOf(String n) {
        for (int i = 0; i < names.length; i++) {
            if (n.equals(names[i])) {
                return i;
            }
        }
        return -1;
    }

    public String getName() {
        return names[index];
    }

    public String getDetail() {
        return AdConfig.flyingPalaces[index];
    }

    public Element getElement() {
        return element;
    }

    public void setName(String n) { index = indexOf(n); element.setName(elements[index]); }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    protected Object clone() {
        TrigramInfo ti = new TrigramInfo(index);
        ti.element = (Element) element.clone();
        return ti;
    }
}
