/*
 * Full-screen splash that sets up process-wide static state once, then hands off to MainMenu after
 * a fixed delay. It fills the AdMob helper settings, the asset decryption key, the accent colour
 * and the localized name tables in AdConfig. The calendar code and AppUtils read these later.
 * Because the splash finishes itself after starting the menu, the back key from MainMenu does not
 * return here.
 */
package org.zalbetro.kinhdichtoanthu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import helper.ads.admob.AdMobHelper;

public class Splash extends AppCompatActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features and the full-screen flag are set before setContentView, since window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        // Runs before the hand-off is scheduled, so every static it fills is ready before MainMenu
        // or any later screen starts.
        initAppWideSingletons();

        final Intent intent = new Intent(this, MainMenu.class);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                // finish() removes the splash from the back stack after the menu starts.
                finish();
            }
        }, 2268);
    }

    private void initAppWideSingletons() {

        // Init Admob
        AdMobHelper.initialize(this);
        // The publisher id and test device are assigned after initialize but before
        // loadInterstitial, so the interstitial request sees both values.
        AdMobHelper.publisherId = getString(R.string.admobPublisherId);
        AdMobHelper.testDevice = AdMobHelper.defaultTestDevice;
        AdMobHelper.loadInterstitial(this);

        // Key for the encrypted assets, derived from the package name
        AdConfig.key = Rc4Cipher.hashRounds(getPackageName().getBytes(), 2048);

        AdConfig.accentColor = ContextCompat.getColor(this, R.color.colorAccent);

        // Shared name tables used by the calendar and divination code
        AdConfig.hexagramTypes = getResources().getStringArray(R.array.loaique);
        // LunarCalendar indexes these with (jd + 3) % 10 and (jd + 1) % 12, so the stem array
        // needs at least 10 entries and the branch array at least 12.
        AdConfig.heavenlyStems = getResources().getStringArray(R.array.thiencan);
        AdConfig.earthlyBranches = getResources().getStringArray(R.array.diachi);
        AdConfig.fiveElements = getResources().getStringArray(R.array.nguhanh);
        AdConfig.fiveSpirits = getResources().getStringArray(R.array.nguthan);
        AdConfig.sixSpirits = getResources().getStringArray(R.array.lucthu);
        AdConfig.flyingPalaces = getResources().getStringArray(R.array.phicung);
        AdConfig.voidPositions = getResources().getStringArray(R.array.khongvong);
        AdConfig.lifeStages = getResources().getStringArray(R.array.truongsinh);
        AdConfig.solarTerms = getResources().getStringArray(R.array.tietkhi);
        AdConfig.seasons = getResources().getStringArray(R.array.mua);
    }
}
