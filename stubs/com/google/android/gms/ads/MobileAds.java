/*
 * Stand-in for Google Mobile Ads, which is not served here: an ad service, so nothing is set up
 * and no ads are ever loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
