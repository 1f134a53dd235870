/*
 * Holds an index into 24 term names, taken from LunarCalendar for a date or given directly,
 * together with the matching Element. An index outside 0 to 23 makes the constructor throw.
 */
package org.zalbetro.kinhdichtoanthu.divination;

import java.io.Serializable;

import org.zalbetro.kinhdichtoanthu.AdConfig;
import org.zalbetro.kinhdichtoanthu.LunarCalendar;

public class SolarTerm implements Serializable {
    private int index;
    private Element element;
    private static final String[] names = {
        "xuan_phan", "thanh_minh", "coc_vu", "lap_ha",
        "tieu_man", "man_chung", "ha_chi", "tieu_thu",
        "dai_thu", "lap_thu", "xu_thu", "bach_lo",
        "thu_phan", "han_lo", "suong_giang", "lap_dong",
        "tieu_tuyet", "dai_tuyet", "dong_chi", "tieu_han",
        "dai_han", "lap_xuan", "vu_thuy", "kinh_trap"
    };
    /**
     * Parallel to names: entry i is the element of term i.
     */
    private static final String[] elements = {
        "moc", "moc", "tho", "hoa", "hoa", "hoa", "hoa", "hoa",
        "tho", "kim", "kim", "kim", "kim", "kim", "tho", "thuy",
        "thuy", "thuy", "thuy", "thuy", "tho", "moc", "moc", "moc"
    };
    public SolarTerm(int d, int m, int y) { this(LunarCalendar.getSolarTermIndex(d, m, y)); }
    public SolarTerm(int index) {
        this.index = index;
        element = new Element(elements[this.index]);
    }
    public String getName() { return names[index]; }
    /**
     * AdConfig.solarTerms must hold at least 24 entries in this same order.
     */
    public String getChineseName() { return AdConfig.solarTerms[index]; }
    public Element getElement() { return element; }
    @Override protected Object clone() { return new SolarTerm(index); }
    @Override public String toString() { return getName(); }
}
