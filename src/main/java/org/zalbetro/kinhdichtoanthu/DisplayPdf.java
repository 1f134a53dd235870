/*
 * Shows a PDF from the app's assets in a PDFView, with a share menu and ads. onCreate reads the
 * extras through initViews, then loadPdf opens the compressed asset and configures the view. The
 * title comes from extra "0" and the asset name from extra "1". The Previous and Next buttons only
 * reload the same document. Back and Up close through closeWithAd.
 */
package org.zalbetro.kinhdichtoanthu;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import helper.ads.admob.AdMobHelper;

public class DisplayPdf extends AppCompatActivity implements View.OnClickListener {
    private AQuery query;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private String title;
    private String pdfName;

    /**
     * The adsEnabled check comes first because interstitialAd is created only when ads are on.
     * finish() runs either way.
     */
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
        this.title = getIntent().getStringExtra("0");
        String pdfFile = getIntent().getStringExtra("1");
        // Only the part before the first colon names the asset. For example, "book.pdf:3" gives
        // "book.pdf", and a value with no colon is used whole.
        this.pdfName = pdfFile.split(":")[0];
        setTitle(this.title);
    }

    private void loadPdf() {
        // Failures while opening the asset or setting up the view are logged under the "appdev"
        // tag and not rethrown, so the screen stays open.
        try {
            PDFView pdfView = (PDFView) this.query.id(R.id.pdfView).getView();
            PDFView.Configurator configurator = pdfView.fromStream(AppUtils.openCompressedAsset(this, this.pdfName));
            configurator.enableSwipe(true);
            configurator.enableDoubletap(true);
            configurator.defaultPage(0);
            configurator.load();
        } catch (Exception e) {
            Log.d("appdev", e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        closeWithAd();
    }

    @Override
    public void onClick(View v) {
        loadPdf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfcontent);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initViews must run first, because loadPdf needs the query helper and the pdfName that it
        // sets.
        initViews();
        loadPdf();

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
        // adView is created only when ads are on.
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
