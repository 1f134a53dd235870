package common.app.util;

import android.content.Context;

/**
 * Converts dp to pixels by the display's density.
 */
public class DensityUtils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
