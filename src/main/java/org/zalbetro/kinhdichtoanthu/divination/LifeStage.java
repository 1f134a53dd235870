/*
 * Holds an index into twelve stage names and computes it from a line's branch and the date's day
 * stem. computeStage recognises only three stages. The branch paired with the day stem gives
 * truongsinh, and branches built from it with offsets 4 and 8 give devuong and mo; those offsets
 * are negated on a day that is not yang. Any other branch gives "", which sets the index to -1. At
 * -1, getName and getChineseName return "".
 */
package org.zalbetro.kinhdichtoanthu.divination;

import java.io.Serializable;

import org.zalbetro.kinhdichtoanthu.AdConfig;
import org.zalbetro.kinhdichtoanthu.LunarCalendar;

public class LifeStage implements Serializable {
    private int index;
    private static String[] stages = {
        "truongsinh", "mocduc", "quandoi", "lamquan",
        "devuong", "suy", "benh", "tu", "mo", "tuyet",
        "thai", "duong"
    };
    private static String[] stems = {
        "giap", "at", "binh", "dinh", "mau",
        "ky", "canh", "tan", "nham", "quy"
    };
    /**
     * Parallel to stems: the branch at position i belongs to the stem at position i.
     */
    private static String[] branches = {
        "hoi", "ngo", "dan", "dau", "dan",
        "dau", "ty", "ti", "than", "meo"
    };
    public LifeStage(int index) { this.index = index; }
    private static int indexOf(String name) {
        for (int i = 0; i < stages.length; i++) {
            if (name.equals(stages[i])) return i;
        }
        return -1;
    }
    private static String computeStage(EarthlyBranches branch, int d, int m, int y) {
        String s = LunarCalendar.getDayStem(d, m, y);
        int dir = LunarCalendar.isYangDay(d, m, y) ? 1 : -1;
        for (int i = 0; i < stems.length; i++) {
            if (stems[i].equals(s)) {
                String b = branches[i];
                EarthlyBranches b1 = new EarthlyBranches(b, 4 * dir);
                EarthlyBranches b2 = new EarthlyBranches(b, 8 * dir);
                if (branch.getName().equals(b))  return "truongsinh";
                else if (branch.getName().equals(b1.getName())) return "devuong";
                else if (branch.getName().equals(b2.getName())) return "mo";
            }
        }
        return "";
    }
    public void updateStage(EarthlyBranches branch, int d, int m, int y) {
        String name = computeStage(branch, d, m, y);
        setStageName(name);
    }
    public String getName() { return index >= 0 ? stages[index] : ""; }
    public String getChineseName() { return index >= 0 ? AdConfig.lifeStages[index] : ""; }
    public void setStageName(String name) {
        this.index = indexOf(name);
    }
    @Override protected Object clone() { return new LifeStage(index); }
    @Override public String toString() { return getName(); }
}
