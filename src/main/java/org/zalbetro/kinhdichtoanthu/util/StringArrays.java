package org.zalbetro.kinhdichtoanthu.util;

import java.util.Arrays;
import java.util.List;

public class StringArrays {

    /**
     * Null arr throws; a null key is found only if arr holds a null element.
     */
    public static boolean contains(String[] arr, String key) {
        return Arrays.asList(arr).contains(key);
    }

    // True if two different strings both appear in one of the groups
    public static boolean sharesGroup(String[][] groups, String s, String t) {
        for (int i = 0; i < groups.length; i++) {
            List<String> group = Arrays.asList(groups[i]);
            // Equal strings never count, even when both sit in one group; any group holding both
            // is enough.
            if (!s.equals(t) && group.contains(s) && group.contains(t))
                return true;
        }
        return false;
    }
}
