/*
 * Builds the requests, banners and interstitials that the screens use, on top of the Mobile Ads
 * library. initialize starts the library, and buildRequest gives a request that names testDevice.
 * The three public banner methods all end in addBanner; they differ only in whether the size comes
 * from the screen width and whether the caller supplies the request. The interstitial helpers
 * create an ad and start it loading, and none of them show it.
 */
package helper.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.zalbetro.kinhdichtoanthu.R;

/**
 * The app's ads: Splash initializes it and loads the interstitial; the screens put a banner into
 * their ad container and the Display screens make their own interstitial.
 */
public class AdMobHelper {
    public static final String defaultTestDevice = AdRequest.DEVICE_ID_EMULATOR;
    /**
     * Nothing in this class assigns publisherId or testDevice; buildRequest reads testDevice on
     * each call, so it must be set before any request is built.
     */
    public static String publisherId;
    public static String testDevice;

    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }

    public static AdRequest buildRequest(Context context) {
        return new AdRequest.Builder().addTestDevice(testDevice).build();
    }

    /**
     * A banner as wide as the screen, in dp.
     */
    public static AdSize getAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Dividing the pixel width by density gives the width in dp: for example, 1080 px at
        // density 3.0 gives 360. The cast drops any fraction before the adaptive size is chosen
        // for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (metrics.widthPixels / metrics.density));
    }

    public static AdView createBannerAd(Activity activity, int containerId, int adUnitId, AdRequest request) {
        return addBanner(activity, containerId, adUnitId, getAdSize(activity), request);
    }

    public static AdView loadBanner(Activity activity, int containerId, int adUnitId, AdSize size) {
        return addBanner(activity, containerId, adUnitId, size, buildRequest(activity));
    }

    public static AdView loadBanner(Activity activity, int containerId, int adUnitId, AdRequest request) {
        return addBanner(activity, containerId, adUnitId, getAdSize(activity), request);
    }

    /** Puts a banner of that size into the container and loads it. */
    private static AdView addBanner(Activity activity, int containerId, int adUnitId, AdSize size, AdRequest request) {
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(activity.getString(adUnitId));
        // findViewById returns null when the id is not in the activity's layout, and addView on
        // null then throws, so the activity's content view must already hold this container.
        ViewGroup container = activity.findViewById(containerId);
        container.addView(adView);
        // The view is added to the container before loading, so the container holds the banner
        // even while the request is pending or if it fails.
        adView.loadAd(request);
        return adView;
    }

    public static InterstitialAd createInterstitialAd(Context context, int adUnitId, AdRequest request) {
        InterstitialAd ad = new InterstitialAd(context);
        // adUnitId is a string resource id, not the unit itself; getString resolves it and throws
        // for an unknown id.
        ad.setAdUnitId(context.getString(adUnitId));
        ad.loadAd(request);
        return ad;
    }

    public static void loadInterstitial(Context context) {
        createInterstitialAd(context, R.string.admobInterstitialUnitId, buildRequest(context));
    }
}
