package common.app.util;

import android.content.Context;

/**
 * Converts pixels to dp by the display's density.
 */
public class DisplayUtils {

    public static float pxToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
