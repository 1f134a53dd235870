/*
 * Main menu screen that routes ten buttons to the app's other screens. setupViews binds an AQuery
 * helper and registers this activity as the click listener of every button, and onClick then
 * starts the chosen activity through AppUtils.startActivityWithExtras. That helper puts a title
 * string in extra "0" and, for some screens, an asset path in extra "1". The back key, the Up
 * arrow and the exit button all lead to the same confirm dialog. The button slide-in animation
 * runs again on every resume, after onCreate has set the query field that it reads.
 */
package org.zalbetro.kinhdichtoanthu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

import effects.animation.AnimationSet;
import app.slide.SlideInAnimation;
import app.slide.SlideInAnimation.Direction;

public class MainMenu extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in setupViews and read by animateButtons; the lifecycle runs onCreate before onResume,
     * so it is not null when the animation runs.
     */
    private AQuery query;

    /**
     * Queues one bottom slide-in per menu button in a single AnimationSet and starts them
     * together. Any exception is swallowed, so an animation failure never stops the activity from
     * resuming.
     */
    private void animateButtons() {
        try {
            AnimationSet aset = new AnimationSet();
            aset.add(new SlideInAnimation(query.id(R.id.cmdExit).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdHuongDan).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdMaiHoaDichSo).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdBocPheChinhTong).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdKinhDichTronBo).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdTraCuuQue).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdAnMaiHoaNgauNhien).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdAnQue_Time).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdAnQue_Coin).getView(), Direction.BOTTOM, 49L));
            aset.add(new SlideInAnimation(query.id(R.id.cmdAnQue_Manual).getView(), Direction.BOTTOM, 49L));
            aset.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Shared by the back key, the Up arrow and the exit button. Only "Yes" calls finish(); "No"
     * has a null listener, so it just closes the dialog and the menu stays open.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getString(R.string.lblCloseApp))
                .setMessage(getString(R.string.lblConfirmClose))
                .setPositiveButton(getString(R.string.lblYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.lblNo), null)
                .show();
    }

    /**
     * Every button routes to the one onClick below. If the package lookup throws, the version
     * label keeps its layout text and setup still finishes.
     */
    private void setupViews() {
        query = new AQuery(this);
        query.id(R.id.cmdAnQue_Manual).clicked(this);
        query.id(R.id.cmdAnQue_Coin).clicked(this);
        query.id(R.id.cmdAnQue_Time).clicked(this);
        query.id(R.id.cmdAnMaiHoaNgauNhien).clicked(this);
        query.id(R.id.cmdTraCuuQue).clicked(this);
        query.id(R.id.cmdKinhDichTronBo).clicked(this);
        query.id(R.id.cmdBocPheChinhTong).clicked(this);
        query.id(R.id.cmdMaiHoaDichSo).clicked(this);
        query.id(R.id.cmdHuongDan).clicked(this);
        query.id(R.id.cmdExit).clicked(this);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            query.id(R.id.txtAppVersion).text(version);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Extras are keyed by argument position. For example, cmdTraCuuQue starts ListStory with "0"
     * set to the localized title and "1" set to "kinhdich/menu.xz". The help screen gets only a
     * URL under "0". An id with no case here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cmdHuongDan:
                AppUtils.startActivityWithExtras(this, DisplayHTML.class, "file:///android_asset/data/about.htm");
                break;
            case R.id.cmdExit:
                showExitDialog();
                break;
            case R.id.cmdAnQue_Manual:
                AppUtils.startActivityWithExtras(this, LapQue_Manual.class, getString(R.string.cmdLapQue_Manual));
                break;
            case R.id.cmdAnQue_Coin:
                AppUtils.startActivityWithExtras(this, LapQue_Coin.class, getString(R.string.cmdLapQue_Coin));
                break;
            case R.id.cmdAnQue_Time:
                AppUtils.startActivityWithExtras(this, LapQue_Time.class, getString(R.string.cmdLapQue_Time));
                break;
            case R.id.cmdAnMaiHoaNgauNhien:
                AppUtils.startActivityWithExtras(this, LapQue_Auto.class, getString(R.string.cmdLapQueNgauNhien));
                break;
            case R.id.cmdTraCuuQue:
                AppUtils.startActivityWithExtras(this, ListStory.class, getString(R.string.cmdTraCuuQue), "kinhdich/menu.xz");
                break;
            case R.id.cmdKinhDichTronBo:
                AppUtils.startActivityWithExtras(this, DisplayPdf.class, getString(R.string.cmdKinhDichTronBo), "kinhdichtronbo/kinhdichtronbo.xz");
                break;
            case R.id.cmdBocPheChinhTong:
                AppUtils.startActivityWithExtras(this, DisplayPdf.class, getString(R.string.cmdBocPheChinhTong), "bocphechinhtong/bocphechinhtong_trankhangninh.xz");
                break;
            case R.id.cmdMaiHoaDichSo:
                AppUtils.startActivityWithExtras(this, DisplayPdf.class, getString(R.string.cmdMaiHoaDichSo), "maihoadichso/maihoadichso_trieukhangtiet.xz");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);
        ActionBar actionBar = getSupportActionBar();
        // Shows an Up arrow. onOptionsItemSelected turns it into the exit prompt instead of
        // navigating back.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mnushare, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // The share text is a store link built from this app's package name, so it follows
        // whatever package the build is installed under.
        shareActionProvider.setShareIntent(AppUtils.createShareIntent(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears AQuery's cache in the background only when this activity is the root of its task,
        // so a menu instance stacked above another screen leaves the cache alone.
        if (isTaskRoot()) {
            AQUtility.cleanCacheAsync(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home shows the exit prompt and does not navigate, but the item is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        animateButtons();
    }
}
