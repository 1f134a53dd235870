/*
 * Maps a stem name or a position to an index shared by four parallel ten-entry tables, and keeps
 * an Element and a TrigramInfo that match the entry at that index. advance moves the index around
 * the ring and renames those same two objects in place rather than replacing them, so code holding
 * them sees the new values.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import java.io.Serializable;

import org.zalbetro.kinhdichtoanthu.AdConfig;

public class HeavenlyStem implements Serializable {
    private int index;
    private Element element;
    private TrigramInfo trigramInfo;
    /**
     * The table starts at canh rather than giap. elements, trigrams and movingLines follow this
     * same order, and advance wraps around all ten entries.
     */
    public static String[] names = {
        "canh", "tan", "nham", "quy", "giap", 
        "at", "binh", "dinh", "mau", "ky"
    };
    private static String[] elements = {
        "kim", "kim", "thuy", "thuy", "moc",
        "moc", "hoa", "hoa", "tho", "tho"
    };
    private static String[] trigrams = {
        "doai", "kien", "kham", "can", "chan",
        "ton", "ly", "khon", "can", "khon"
    };
    private static int[] movingLines = {
        3, 0, 2, 1, 5, 3, 0, 2, 1, 4
    };
    /**
     * An unknown name gives index -1, so the delegated constructor fails when it reads
     * elements[-1].
     */
    public HeavenlyStem(String name) { this(indexOf(name)); }
    public HeavenlyStem(int index) {
        this.index = index;
        element = new Element(elements[this.index]);
        trigramInfo = new TrigramInfo(trigrams[this.index]);
    }
    public static int indexOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (name.equals(names[i])) return i;
        }
        return -1;
    }
    public int getMovingLineIndex() { return movingLines[index]; }
    public String getName() { return names[index]; }
    @Override protected Object clone() { return new HeavenlyStem(index); }
    public String getChineseName() { return AdConfig.heavenlyStems[index]; }
    public TrigramInfo getTrigramInfo() { return trigramInfo; }
    /**
     * The Element and TrigramInfo returned earlier are renamed here, not rebuilt.
     */
    public void advance(int times) {
        // Adding names.length keeps the sum non-negative for steps back of up to ten plus the
        // index. For example, index 0 with times -2 gives (0 + 10 - 2) % 10 = 8.
        index = (index + names.length + times) % names.length;
        element.setName(elements[index]);
        trigramInfo.setName(trigrams[index]);
    }
    @Override public String toString() { return getName(); }
}
