/*
 * Shows HTML in the webData WebView, with an optional refresh button, a share menu and ads.
 * onCreate reads intent extras: "0" is a URL loaded first, "1" is a base URL, and "data" is an
 * HTML string. loadContent renders "data" over the URL page, and the refresh button renders it
 * again. Extra "cmdHTMLRefresh" decides whether the refresh icon is hidden or drawn from the
 * "bmpRefresh" bitmap. Back and Up both go through closeWithAd, which may show the interstitial
 * before finishing.
 */
package org.zalbetro.kinhdichtoanthu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import helper.ads.admob.AdMobHelper;

public class DisplayHTML extends AppCompatActivity implements View.OnClickListener {
    private AQuery query;
    private String baseUrl;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * interstitialAd is created only when AdConfig.adsEnabled is set, so the flag is checked first
     * and the field is not read while ads are off. finish() runs whether or not the ad shows.
     */
    private void closeWithAd() {
        if (AdConfig.adsEnabled && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        finish();
    }

    private void loadContent()
    {
        // This will be the html data in string
        String html = this.getIntent().getStringExtra("data");
        // With no "data" extra nothing is rendered here, so a page loaded from extra "0" stays on
        // screen.
        if (html != null)
            AppUtils.loadHtmlIntoWebView(this, R.id.webData, html, baseUrl);
    }

    @Override
    public void onBackPressed()
    {
        closeWithAd();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cmdHTMLRefresh:
                loadContent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webcontent);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.query = new AQuery(this);

        AppUtils.setWebViewZoomControls(this, R.id.webData, true);
        String localUrl = this.getIntent().getStringExtra("0");
        if (localUrl!=null) {
            AppUtils.loadUrlIntoWebView(this, R.id.webData, localUrl);
        }
        // baseUrl must be set before loadContent runs, because loadContent passes it along with
        // the HTML.
        this.baseUrl = this.getIntent().getStringExtra("1");
        loadContent();

        // Hide the Refresh button/icon if it is requested
        int hideButton = this.getIntent().getIntExtra("cmdHTMLRefresh", 0);
        // View.INVISIBLE hides the icon. Any other value, including the default 0, shows the icon
        // with the passed bitmap and sends its clicks to onClick.
        if (hideButton == View.INVISIBLE)
        {
            ImageView imageView = findViewById(R.id.cmdHTMLRefresh);
            imageView.setVisibility(View.INVISIBLE);
        }
        else
        {
            Bitmap bitmap = (Bitmap) this.getIntent().getExtras().get("bmpRefresh");
            query.id(R.id.cmdHTMLRefresh).image(bitmap);
            query.id(R.id.cmdHTMLRefresh).clicked(this);
        }

        if (AdConfig.adsEnabled) {
            AdRequest adRequest = AdMobHelper.buildRequest(this);
            this.adView = AdMobHelper.createBannerAd(this, R.id.ad_view_container, R.string.admobBannerUnitId, adRequest);
            this.interstitialAd = AdMobHelper.createInterstitialAd(this, R.string.admobInterstitialUnitId, adRequest);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mnushare, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        ShareActionProvider myShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        myShareActionProvider.setShareIntent(AppUtils.createShareIntent(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // adView stays null when ads are off, hence the check.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar closes the screen the same way Back does.
        if (item.getItemId() == android.R.id.home) {
            closeWithAd();
        }
        return super.onOptionsItemSelected(item);
    }
}
