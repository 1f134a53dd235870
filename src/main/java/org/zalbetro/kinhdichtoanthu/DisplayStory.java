/*
 * Pages through stories listed in a JSON asset and shows each one in the wvStoryData WebView.
 * Extras give the base URL ("0"), the JSON asset ("1") and the starting index ("2"). loadStory
 * parses the list on each call and renders the entry at index. onClick moves index forward or back
 * with wrap-around and keeps stepping past entries that don't load, once round the list at most.
 * Back and Up close through closeWithAd.
 */
package org.zalbetro.kinhdichtoanthu;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import helper.ads.admob.AdMobHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayStory extends AppCompatActivity implements View.OnClickListener {
    private AQuery query;
    private String baseUrl;
    /**
     * Number of entries in the JSON list. Every loadStory call refreshes it, and paging uses it as
     * the modulus.
     */
    private int count;
    private int index;
    /** Entries stepped over by the current Next or Previous press. */
    private int steps;
    private String jsonFile;
    private String title;
    private AdView adView;
    private InterstitialAd interstitialAd;

    private void closeWithAd() {
        if (AdConfig.adsEnabled && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        finish();
    }

    private void initViews() {
        this.query = new AQuery(this);
        this.query.id(R.id.cmdStoryPrevious).clicked(this);
        this.query.id(R.id.cmdStoryNext).clicked(this);
        AppUtils.setWebViewZoomControls(this, R.id.wvStoryData, true);
        this.baseUrl = getIntent().getStringExtra("0");
        this.jsonFile = getIntent().getStringExtra("1");
        this.index = getIntent().getIntExtra("2", 0);
    }

    /**
     * Returns true only for an entry whose type is "html" and that renders without error. Other
     * types and any exception give false.
     */
    private boolean loadStory() {
        boolean loaded = false;
        try {
            JSONArray jSONArray = new JSONArray(AppUtils.decodeAssetText(this, this.jsonFile));
            JSONObject json = jSONArray.getJSONObject(this.index);
            // count is stored before the type check, so it is current even when the entry is
            // skipped.
            this.count = jSONArray.length();
            if (json.getString("type").equals("html")) {
                String assetPath = json.getString("url").replace("file:///android_asset/", "");
                this.title = Html.fromHtml(json.getString("title")).toString();
                AppUtils.loadHtmlIntoWebView(this, R.id.wvStoryData, AppUtils.decodeAssetText(this, assetPath), this.baseUrl);
                setTitle(this.title);
                loaded = true;
            }
        } catch (Exception e) {
        }
        return loaded;
    }

    @Override
    public void onBackPressed() {
        closeWithAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cmdStoryNext:
                // With count 5, Next from index 4 wraps to 0.
                this.index = (this.index + 1) % this.count;
                break;
            case R.id.cmdStoryPrevious:
                // Adding count keeps the dividend non-negative, since Java's % keeps the sign.
                // From index 0 with count 5, (0+5-1)%5 gives 4.
                this.index = ((this.index + this.count) - 1) % this.count;
                break;
        }
        // If the new entry didn't load, the same button is handled again, which steps once more in
        // the same direction until an entry loads or the whole list has been stepped over.
        if (!loadStory() && ++this.steps < this.count) {
            onClick(v);
        }
        this.steps = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storycontent);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        initViews();
        loadStory();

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
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeWithAd();
        }
        return super.onOptionsItemSelected(item);
    }
}
