/*
 * Builds a hexagram from a solar date and a two-hour slot, using one of three methods chosen in a
 * spinner. calculateResult converts the date to the lunar calendar and finds the heavenly stems
 * for the day and the hour. It then sets the upper and lower trigrams and one moving line, and
 * fills in the lunar and stem-branch labels. It runs when the screen opens, when the build button
 * is pressed and when either the method spinner or the trigram-type spinner changes. The stored
 * divination is what the main button sends to LapQue_Auto.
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
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;

import java.util.Calendar;

import org.zalbetro.kinhdichtoanthu.divination.Hexagram;
import org.zalbetro.kinhdichtoanthu.divination.HeavenlyStem;
import helper.ads.admob.AdMobHelper;
import common.app.util.DisplayUtils;

public class LapQue_Time extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private AQuery aq;
    private int screenWidth;
    private int thirdWidth;
    private Hexagram divination;
    /**
     * These hold the last date values read from the screen; calculateResult overwrites them on
     * every run.
     */
    private int solarYear, solarMonth, solarDay;
    /**
     * This is a spinner index from 0 to 11, not a clock hour.
     */
    private int solarHour;
    /**
     * Zero-based index of the moving line, from 0 to 5, used to index divination.lines.
     */
    private int movingLine;

    /**
     * Any exception, such as a parse failure on an empty or non-numeric date field, ends the whole
     * calculation and shows a toast. Fields assigned before the failure keep their new values.
     */
    private void calculateResult()
    {
        try
        {
            int methodIdx = aq.id(R.id.cboPhuongPhap).getSelectedItemPosition();
            int hexagramTypeIdx = aq.id(R.id.cboLoaiBatQuai).getSelectedItemPosition();

            solarYear = Integer.parseInt(aq.id(R.id.txtNamDuong).getText().toString());
            solarMonth = Integer.parseInt(aq.id(R.id.txtThangDuong).getText().toString());
            solarDay = Integer.parseInt(aq.id(R.id.txtNgayDuong).getText().toString());
            solarHour = aq.id(R.id.cboGioDuong).getSelectedItemPosition();
            // The result is read as day in [0], month in [1] and year in [2], as the labels below
            // show.
            int[] lunar = LunarCalendar.solarToLunar(solarDay, solarMonth, solarYear, 7.0d);
            aq.id(R.id.txtNamAm_So).text(""+lunar[2]);
            aq.id(R.id.txtThangAm_So).text(""+lunar[1]);
            aq.id(R.id.txtNgayAm_So).text(""+lunar[0]);

            //--Retrieve the heavenly stems (can) of current day and hour
            String dateCan = LunarCalendar.getDayStem(solarDay, solarMonth, solarYear);
            HeavenlyStem dayStem = new HeavenlyStem(dateCan);
            String canGroup = LunarCalendar.getCanGroup(dateCan);
            HeavenlyStem hourStem = new HeavenlyStem(canGroup);
            // The hour stem starts from the group of the day stem and is moved forward by the hour
            // slot, so the lower trigram depends on both day and hour.
            hourStem.advance(solarHour);

            int upper=0;
            int lower=0;
            int sum=0;

            //--Generate hexagram
            divination = new Hexagram(this);
            resetHexagrams();
            if (methodIdx==0)
            {
                // Method 0 takes the trigrams from the palace codes of the day stem and the hour
                // stem; the moving line comes from the day stem.
                divination.getUpperTrigram().transform(dayStem.getTrigramInfo().getName());
                divination.getLowerTrigram().transform(hourStem.getTrigramInfo().getName());
                movingLine = dayStem.getMovingLineIndex();
                divination.lines[movingLine].setDong();
            }
            else
                if (methodIdx==1)
                {
                    sum = LunarCalendar.getYearStemIndex(solarDay, solarMonth, solarYear); //--Can nam
                    // The stem index is turned into a count from 1 to 10, with 0 mapped to 10. For
                    // example, an index of 3 gives (3+7)%10 = 0, which becomes 10.
                    sum = (sum+7)%10;
                    if (sum==0) sum=10;
                    sum += lunar[1]; //--Sum month's order in year
                    sum += lunar[0]; //--Sum day's order
                    //--Sum hour's order
                    upper = sum;
                    sum += solarHour;
                    lower = sum+1;
                    // The remainder of the one-based sum turns into a zero-based line index, with
                    // remainder 0 meaning the sixth line. For example, 26%6 = 2 gives index 1.
                    movingLine = (sum+1)%6;
                    if (movingLine==0)
                        movingLine=5;
                    else movingLine = movingLine-1;
                    // The trigram-type spinner chooses which of the two sequences maps the sums to
                    // trigrams.
                    if (hexagramTypeIdx==0)
                    {
                        divination.getUpperTrigram().changeByIndex(upper);
                        divination.getLowerTrigram().changeByIndex(lower);
                    }
                    else
                    {
                        divination.getUpperTrigram().changeByEarlyHeavenIndex(upper);
                        divination.getLowerTrigram().changeByEarlyHeavenIndex(lower);
                    }
                    divination.lines[movingLine].setDong();
                }
                else
                    if (methodIdx==2)
                    {
                        // Method 2 follows the same steps as method 1 but starts from the year
                        // branch index plus 1 instead of the adjusted stem.
                        sum = LunarCalendar.getYearBranchIndex(solarDay, solarMonth, solarYear); //--Chi nam
                        sum += 1;
                        sum += lunar[1]; //--Sum month's order in year
                        sum += lunar[0]; //--Sum day's order
                        //--Sum hour's order
                        upper = sum;
                        sum += solarHour;
                        lower = sum+1;
                        // As in method 1, a remainder of 0 gives index 5 and any other remainder r
                        // gives index r-1.
                        movingLine = (sum+1)%6;
                        if (movingLine==0)
                            movingLine=5;
                        else movingLine = movingLine-1;
                        if (hexagramTypeIdx==0)
                        {
                            divination.getUpperTrigram().changeByIndex(upper);
                            divination.getLowerTrigram().changeByIndex(lower);
                        }
                        else
                        {
                            divination.getUpperTrigram().changeByEarlyHeavenIndex(upper);
                            divination.getLowerTrigram().changeByEarlyHeavenIndex(lower);
                        }
                        divination.lines[movingLine].setDong();
                    }

            //--Update UI
            aq.id(R.id.txtTenQueDich).text(divination.getTitle());
            aq.id(R.id.txtNamAm_CanChi).text(""+ LunarCalendar.getYearCanChi(solarDay, solarMonth, solarYear));
            aq.id(R.id.txtThangAm_CanChi).text(""+ LunarCalendar.getMonthCanChi(solarDay, solarMonth, solarYear));
            aq.id(R.id.txtNgayAm_CanChi).text(""+ LunarCalendar.getDayCanChi(solarDay, solarMonth, solarYear));
            aq.id(R.id.txtGioAm_CanChi).text(""+ LunarCalendar.getHourCanChi(solarHour, solarDay, solarMonth, solarYear));
            aq.id(R.id.txtNgayPhiCung).text(dayStem.getTrigramInfo().getName());
            aq.id(R.id.txtGioPhiCung).text(hourStem.getTrigramInfo().getName());
            layoutHexagrams();
        }
        catch (Exception e)
        {
            Toast.makeText(this, R.string.msgInputError, Toast.LENGTH_LONG).show();
        }
    }

    private void closeScreen()
    {
        finish();
    }

    private void layoutHexagrams() {
        //--Top margin of half a line image's height
        float marginTop = DisplayUtils.pxToDp(divination.getLine(0).createBitmap(thirdWidth).getHeight()/2, this);

        //--Hexagram lines
        for (int i=0; i<6; i++)
        {
            Bitmap bmp = divination.getLine(i).createBitmap(thirdWidth);
            int id = AppUtils.getResourceId(this, "imgHao"+i, "id");
            aq.id(id).image(bmp).margin(0, marginTop, 0, 0);
        }
    }

    /**
     * Hides the question field and the moving-line images, because this screen marks the moving
     * line only in the data. It registers listeners, measures the width, sets the date to now and
     * computes a first result.
     */
    private void initScreen()
    {
        aq = new AQuery(this);
        setTitle(R.string.cmdLapQue_Time);
        aq.id(R.id.lblViecCanXem).gone();
        aq.id(R.id.txtViecCanXem).gone();

        //--Hide moving line image
        for (int i=0; i<6; i++)
        {
            int id = AppUtils.getResourceId(this, "imgHaoDong"+i, "id");
            aq.id(id).visibility(View.GONE);
        }

        //--Events listener
        aq.id(R.id.cmdQueDich1_LapQueDich).clicked(this);
        aq.id(R.id.cmdQueDich1_AnQueDich).clicked(this);
        // Only the method and trigram-type spinners are listened to; changing the hour spinner or
        // the date fields takes effect only on the build button.
        aq.id(R.id.cboPhuongPhap).itemSelected(this);
        aq.id(R.id.cboLoaiBatQuai).itemSelected(this);

        //--Get screen width (for resizing hexagram images)
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Must be set before calculateResult, because layoutHexagrams draws at this width.
        thirdWidth = screenWidth/3;

        //--Default spinner selection
        Calendar cal = Calendar.getInstance();
        // Same rollover as the manual screen: from 23:00 onward the date moves to the next day so
        // that slot 0 falls on that day.
        if (cal.get(Calendar.HOUR_OF_DAY)>=23)
        {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        solarYear = cal.get(Calendar.YEAR);
        solarMonth = cal.get(Calendar.MONTH)+1;
        solarDay = cal.get(Calendar.DAY_OF_MONTH);
        // Hour 0 gives slot 0, hour 13 gives (14%24)/2 = 7, and hour 22 gives 11.
        solarHour = ((cal.get(Calendar.HOUR_OF_DAY)+1)%24)/2;
        aq.id(R.id.txtNamDuong).text(""+solarYear);
        aq.id(R.id.txtThangDuong).text(""+solarMonth);
        aq.id(R.id.txtNgayDuong).text(""+solarDay);
        aq.id(R.id.cboGioDuong).setSelection(solarHour);

        //--Create hexagram
        calculateResult();
    }

    /**
     * Puts the new Hexagram back to its starting lines and lays them out before the trigrams are
     * set, so the screen shows a result even if a later step fails.
     */
    private void resetHexagrams()
    {
        divination.initLines();
        divination.lines[0].clearDong();
        layoutHexagrams();
    }

    @Override
    public void onBackPressed()
    {
        closeScreen();
    }

    @Override
    public void onClick(View v)
    {
        Intent i;
        switch (v.getId())
        {
            case R.id.cmdQueDich1_LapQueDich:
                calculateResult();
                break;
            // Sends the last computed divination, not the current field values, so edits made
            // since the last calculation are not reflected in "chanhquai".
            case R.id.cmdQueDich1_AnQueDich:
                i = new Intent(this, LapQue_Auto.class);
                i.putExtra("chanhquai", divination);
                i.putExtra("nam", aq.id(R.id.txtNamDuong).getText().toString());
                i.putExtra("thang", aq.id(R.id.txtThangDuong).getText().toString());
                i.putExtra("ngay", aq.id(R.id.txtNgayDuong).getText().toString());
                i.putExtra("gio", aq.id(R.id.cboGioDuong).getSelectedItemPosition()+"");
                // The question is always empty because its field is hidden on this screen.
                i.putExtra("vieccanxem", "");
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quedich_time);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initScreen();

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
        myShareActionProvider.setShareIntent(AppUtils.createShareIntent(this));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both spinners rerun the full calculation on any selection, including a selection the spinner
     * reports on its own.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        calculateResult();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId()==android.R.id.home) {
            closeScreen();
        }
        return super.onOptionsItemSelected(item);
    }
}
