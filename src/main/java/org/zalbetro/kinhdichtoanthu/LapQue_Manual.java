/*
 * Lets the user build a hexagram by hand by tapping each of the six line images to flip it and
 * each indicator beside it to mark that line as moving. Every tap changes the shared Hexagram and
 * then redraws all six lines from it. The date fields and hour spinner start at the current time.
 * The main button passes the hexagram, the date, the hour slot and the question text to
 * LapQue_Auto.
 */
package org.zalbetro.kinhdichtoanthu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;

import java.util.Calendar;

import org.zalbetro.kinhdichtoanthu.divination.Hexagram;
import helper.ads.admob.AdMobHelper;

public class LapQue_Manual extends AppCompatActivity implements View.OnClickListener {
    private AQuery aq;
    private int screenWidth;
    /**
     * One third of the screen width in pixels, used as the width when drawing each line bitmap; it
     * must be set before the first redraw.
     */
    private int thirdWidth;
    /**
     * Holds the lines being edited; clicks change it in place and updateHexagramImages reads from
     * it.
     */
    private Hexagram divination;

    private void closeScreen()
    {
        finish();
    }

    /**
     * Redraws all six lines and their moving markers from the current Hexagram state, so it can
     * follow any kind of change.
     */
    private void updateHexagramImages()
    {
        for (int i=0; i<6; i++)
        {
            //--Hexagram lines
            Bitmap bmp = divination.getLine(i).createBitmap(thirdWidth);
            // Views are found by name ("imgHao0" to "imgHao5"), so the layout must declare ids
            // with exactly these names.
            int id = AppUtils.getResourceId(this, "imgHao"+i, "id");
            aq.id(id).image(bmp);

            //--Moving line
            id = AppUtils.getResourceId(this, "imgHaoDong"+i, "id");
            // The indicator only switches between two drawables; the moving flag itself stays in
            // the Hexagram line.
            if (divination.getLine(i).isDong())
                aq.id(id).image(R.drawable.haodong);
            else aq.id(id).image(R.drawable.haothuong);
        }
    }

    private void initViews()
    {
        aq = new AQuery(this);
        setTitle(R.string.cmdLapQue_Manual);

        //--Events listener
        for (int i=0; i<6; i++)
        {
            // The same listener handles both the line image and its moving indicator; onClick
            // tells them apart by comparing ids.
            int id = AppUtils.getResourceId(this, "imgHao"+i, "id");
            aq.id(id).clicked(this);
            id = AppUtils.getResourceId(this, "imgHaoDong"+i, "id");
            aq.id(id).clicked(this);
        }
        aq.id(R.id.cmdQueDich1_AnQueDich).clicked(this);

        //--Get screen width (for resizing hexagram images)
        DisplayMetrics metrics = new DisplayMetrics();
        // The width is measured here, before setupDivination below, because drawing the lines
        // needs thirdWidth.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        thirdWidth = screenWidth/3;

        //--Init divination
        divination = new Hexagram(this);
        setupDivination();

        //--Default spinner selection
        Calendar cal = Calendar.getInstance();
        // From 23:00 onward the date moves to the next day and the hour to 0, so the 23:00 slot
        // counts toward the following day.
        if (cal.get(Calendar.HOUR_OF_DAY)>=23)
        {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        aq.id(R.id.txtNamDuong).text(""+cal.get(Calendar.YEAR));
        aq.id(R.id.txtThangDuong).text(""+(cal.get(Calendar.MONTH)+1));
        aq.id(R.id.txtNgayDuong).text(""+cal.get(Calendar.DAY_OF_MONTH));
        // Maps the hour to one of 12 two-hour slots: hour 0 gives (1%24)/2 = 0, hour 13 gives 14/2
        // = 7, hour 22 gives 23/2 = 11.
        aq.id(R.id.cboGioDuong).setSelection(((cal.get(Calendar.HOUR_OF_DAY)+1)%24)/2);
    }

    private void setupDivination()
    {
        divination.initLines();
        updateHexagramImages();
    }

    @Override
    public void onBackPressed()
    {
        closeScreen();
    }

    @Override
    public void onClick(View v)
    {
        // A view matches at most one id in the loop, so a single tap toggles at most one line
        // property.
        int id=0;

        //--Hexagram lines
        for (int i=0; i<6; i++)
        {
            id = AppUtils.getResourceId(this, "imgHao"+i, "id");
            if (v.getId()==id)
                divination.getLine(i).toggleYang();
            id = AppUtils.getResourceId(this, "imgHaoDong"+i, "id");
            if (v.getId()==id)
                divination.getLine(i).toggleDong();
        }

        //--Main button
        if (v.getId()==R.id.cmdQueDich1_AnQueDich)
        {
            Intent i = new Intent(this, LapQue_Auto.class);
            // The Hexagram object itself is sent as the extra, which requires it to be
            // Serializable or Parcelable; the date fields are sent as raw, unchecked text.
            i.putExtra("chanhquai", divination);
            i.putExtra("nam", aq.id(R.id.txtNamDuong).getText().toString());
            i.putExtra("thang", aq.id(R.id.txtThangDuong).getText().toString());
            i.putExtra("ngay", aq.id(R.id.txtNgayDuong).getText().toString());
            i.putExtra("gio", aq.id(R.id.cboGioDuong).getSelectedItemPosition()+"");
            i.putExtra("vieccanxem", aq.id(R.id.txtViecCanXem).getText().toString());
            startActivity(i);
        }

        //--Update hexagram's images
        updateHexagramImages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quedich_manual);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // The banner is loaded only when ads are enabled, after the views are initialised.
        if (AdConfig.adsEnabled)
            AdMobHelper.loadBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId, AdMobHelper.getAdSize(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mnushare, menu);

        MenuItem item = menu.findItem(R.id.menu_item_share);
        ShareActionProvider myShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // The share action is given an intent from AppUtils each time the menu is created.
        myShareActionProvider.setShareIntent(AppUtils.createShareIntent(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId()==android.R.id.home) {
            closeScreen();
        }

        return super.onOptionsItemSelected(item);
    }
}
