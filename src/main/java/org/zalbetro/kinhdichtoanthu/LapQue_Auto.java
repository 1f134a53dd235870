/*
 * Builds a divination screen showing three hexagrams: a primary one, its shifted-lines form and
 * its changed form, each stamped with a date and a two-hour index. The primary hexagram either
 * arrives serialized in the launching intent, along with date strings and a question, or is
 * randomized from the current time. initData fills the date fields and que1–que3 first;
 * updateQueViews and updateQueDetails then draw images, titles, stems and per-line attributes
 * through one AQuery instance. A repeating handler shakes one of the three images at random, and
 * tapping an image opens DisplayStory at that hexagram's index.
 */
package org.zalbetro.kinhdichtoanthu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import helper.ads.admob.AdMobHelper;
import org.zalbetro.kinhdichtoanthu.divination.Hexagram;
import org.zalbetro.kinhdichtoanthu.divination.SolarTerm;
import org.zalbetro.kinhdichtoanthu.util.ScreenUtils;
import org.zalbetro.kinhdichtoanthu.util.StoragePermissions;

/**
 * Lập quẻ Dịch tự động theo thời gian hiện tại,
 * hoặc từ quẻ Chánh Quái được truyền vào
 */
public class LapQue_Auto extends AppCompatActivity implements
        View.OnClickListener {

	/**
     * Giữ các thông tin về màn hình hiển thị
     * để sử dụng trong quá trình hiển thị
     */

    private AQuery query;
    /**
     * Display width in pixels, read once in initData and used only to derive imageSize.
     */
    private int screenWidth;
    /**
     * Edge length passed to every toBitmap call, set to one twentieth of screenWidth; a
     * 1080-pixel-wide screen gives 54.
     */
    private int imageSize;
	
	//Lưu thời điểm hiện tại hoặc thời điểm người dùng nhập
    private int year, month, day, hourIndex;
	
	//Việc cần xem
	private String questionText;
	
	//Các quẻ chánh, biến
	private Hexagram que1, que2, que3;

    /** Runs the shake; its callbacks are removed when the screen is destroyed. */
    private Handler h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quedich_auto);

  		// initData must run first because it creates query and fills que1–que3, which
  		// updateQueViews dereferences.
  		initData();
  		updateQueViews();

        // The runnable is first posted with no delay and then reschedules itself every 2688 ms. It
        // removes its own callbacks before re-posting, so at most one copy is queued and the
        // shakes do not pile up.
        h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                //Animate quẻ
                Random r = new Random();
                // nextInt(3) gives 0, 1 or 2, which picks the one hexagram image that shakes on
                // this tick.
                int i = r.nextInt(3);
                switch (i) {
                    case 0:
                        query.id(R.id.imgQue1).animate(R.anim.shake);
                        break;
                    case 1:
                        query.id(R.id.imgQue2).animate(R.anim.shake);
                        break;
                    case 2:
                        query.id(R.id.imgQue3).animate(R.anim.shake);
                        break;
                }

                h.removeCallbacks(this);
                h.postDelayed(this, 2688);
            }

        }, 0);

        //Nạp quảng cáo
        if (AdConfig.adsEnabled) {
            // The banner loads only when the AdConfig flag is set.
            loadAds();
        }
    }

    @Override
    protected void onDestroy() {
        h.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The share provider gets the intent built by AppUtils once, when the menu is created, and
        // the same menu resource is used by LapQue_Coin.
        inflater.inflate(R.menu.mnushare, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch reference to the share action provider
        ShareActionProvider provider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // Create the share intent
        Intent shareProps = AppUtils.createShareIntent(this);

        // Pass data for sharing into the provider
        provider.setShareIntent(shareProps);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Get the item id.
        int itemId = item.getItemId();

        // The action-bar Up button finishes this activity, the same path as the back key, and the
        // call still passes to the superclass.
        if (itemId == android.R.id.home) {
            exitScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int index;
        switch (v.getId()) {
            // Without storage permission nothing is saved here. The capture happens later in
            // onRequestPermissionsResult, if the user grants it.
            case R.id.cmdSnapshot:
                if (StoragePermissions.hasWriteStoragePermission(this))
                    saveScreenshot();
                else
                    StoragePermissions.requestStoragePermissions(this);
                break;
            // Refresh re-randomizes que1 but reuses the date fields set in initData, so the
            // stamped time does not advance between refreshes.
            case R.id.cmdRefresh:
                loadQueDich();
                updateQueViews();
                break;
            case R.id.imgQue1:
                //Mở lời giải quẻ
                index = que1.findHexagramIndex();
                AppUtils.startActivityWithExtras(this, DisplayStory.class, "file:///android_asset/res/",
                        "kinhdich/menu.xz", index);
                break;
            case R.id.imgQue2:
                //Mở lời giải quẻ
                index = que2.findHexagramIndex();
                AppUtils.startActivityWithExtras(this, DisplayStory.class, "file:///android_asset/res/",
                        "kinhdich/menu.xz", index);
                break;
            case R.id.imgQue3:
                //Mở lời giải quẻ
                index = que3.findHexagramIndex();
                AppUtils.startActivityWithExtras(this, DisplayStory.class, "file:///android_asset/res/",
                        "kinhdich/menu.xz", index);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled and other codes are ignored. A cancelled request
            // yields an empty array, so the length check comes before reading grantResults[0].
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    saveScreenshot();
                }
                return;
            }
        }
    }

    private void loadAds() {
        // Load the banner ad.
        AdMobHelper.loadBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId,
                AdMobHelper.buildRequest(this));
    }

    private void exitScreen() {
        finish();
    }

    private void saveScreenshot() {
        try {
            //Chuẩn bị tên file
            Date dt = Calendar.getInstance().getTime();
            // %2$tY through %2$tS all reuse the second argument, the current Date. The name is sc_
            // followed by year, month, day, hour, minute and second digits, in a kinhdichtoanthu
            // folder on external storage.
            String filePathName = String.format("%s/kinhdichtoanthu/sc_%2$tY%2$tm%2$td%2$tH%2$tM%2$tS.jpg", Environment.getExternalStorageDirectory(), dt);
            //Lấy ảnh màn hình hiện tại
            Bitmap bmp = ScreenUtils.captureView(query.id(R.id.scQueDich_Auto).getView());
            //Lưu ảnh
            int quality;
            String msg;
            // A null capture shows the busy message instead of saving, and any exception thrown on
            // the way ends in the same message.
            if (bmp == null) {
                msg = getString(R.string.msgCPUBusy);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            } else {
                // This value goes straight to saveBitmap, and the message saveBitmap returns is
                // what the toast shows.
                quality = 68;

                //Viết thông báo ra màn hình
                msg = ScreenUtils.saveBitmap(bmp, filePathName, quality);
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

                //Ghi nhận file ảnh vào media
                ScreenUtils.scanFile(this, filePathName);
            }
            // The views are redrawn after a capture attempt, whether or not the bitmap was null.
            updateQueViews();
        } catch (Exception ex) {
            String msg = getString(R.string.msgCPUBusy);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Liệt kê hình quẻ chánh-quẻ trong quan hệ động-quẻ biến
     * đang được lưu tại que1, que2, que3.
     */
    private void updateQueViews() {
        //Bat dau in
        //Quẻ dịch: hiển thị lên màn hình
        query.id(R.id.imgQue1).image(que1.toBitmap(imageSize));
        query.id(R.id.imgQue2).image(que2.toBitmap(imageSize));
        query.id(R.id.imgQue3).image(que3.toBitmap(imageSize));
		//Tên quẻ
        query.id(R.id.txtNameQue1).text(que1.getTitle());
        query.id(R.id.txtNameQue2).text(que2.getTitle());
        query.id(R.id.txtNameQue3).text(que3.getTitle());
		//Tiêu đề
        String que1Title = que1.getInfo().getName();
        String que2Title = que2.getInfo().getName();
        String que3Title = que3.getInfo().getName();
        String que1HexaName = que1.getCatalogName();
        String que2HexaName = que2.getCatalogName();
        String que3HexaName = que3.getCatalogName();

        // A blank catalog name leaves only the info name; otherwise the two are joined, so name A
        // with catalog B shows as "A - B".
        que1Title = (que1HexaName.trim().equals(""))? que1Title :
                (que1Title + " - " + que1HexaName);
        que2Title = (que2HexaName.trim().equals(""))? que2Title :
                (que2Title + " - " + que2HexaName);
        que3Title = (que3HexaName.trim().equals(""))? que3Title :
                (que3Title + " - " + que3HexaName);
        query.id(R.id.txtQueDich3_PhiCung_Que1).text(que1Title);
        query.id(R.id.txtQueDich3_PhiCung_Que2).text(que2Title);
        query.id(R.id.txtQueDich3_PhiCung_Que3).text(que3Title);

        //Thiên can quẻ chánh, biến
        query.id(R.id.txtThienCanQue1_Ngoai).text(que1.getOuterStem().getChineseName());
        // Outer and inner stems are shown only for que1 and que3; que2 gets none.
        query.id(R.id.txtThienCanQue1_Noi).text(que1.getInnerStem().getChineseName());
        query.id(R.id.txtThienCanQue3_Ngoai).text(que3.getOuterStem().getChineseName());
        query.id(R.id.txtThienCanQue3_Noi).text(que3.getInnerStem().getChineseName());

        //Hiển thị các hào can chi ngũ hành
        updateQueDetails();
    }

    /**
     * For each line index i, looks up view ids by name (i = 2 gives imgQueChinh_Que2 and
     * imgQueBien_Que2) and writes que1's line into the Chinh views and que3's line into the Bien
     * views. The layout must define every name for each index, and que3 must have at least as many
     * lines as que1, since the loop bound is que1.lines.length.
     */
    private void updateQueDetails() {
        int oneImage, threeImage;
        int que1Ngu, que3Ngu;
        int que1DiaChi, que3DiaChi;
        int que1NguThan, que3NguThan;
        int que1PhucThan;
        int que1LucThu, que1TK, que3TK;
        int que1QuaiThan, que1KhongVong, que1Ma, que1Loc, que1Quy, que1TruongSinh, que1DaoHoa;
        int que3KhongVong, que3Ma, que3Loc, que3Quy, que3TruongSinh, que3DaoHoa;
        int que1TU, que3TU;

        for (int i = 0; i < que1.lines.length; i++) {
            //Tach id hinh que
            oneImage = AppUtils.getResourceId(this, "imgQueChinh_Que" + i, "id");
            threeImage = AppUtils.getResourceId(this, "imgQueBien_Que" + i, "id");
            //Tach id the-ung
            que1TU = AppUtils.getResourceId(this, "txtQueChinh_TU" + i, "id");
            que3TU = AppUtils.getResourceId(this, "txtQueBien_TU" + i, "id");
            //Tach id dia chi
            que1Ngu = AppUtils.getResourceId(this, "txtQueChinh_DiaChi" + i, "id");
            que3Ngu = AppUtils.getResourceId(this, "txtQueBien_DiaChi" + i, "id");
            que1DiaChi = AppUtils.getResourceId(this, "txtQueChinhEx_DiaChi" + i, "id");
            que3DiaChi = AppUtils.getResourceId(this, "txtQueBienEx_DiaChi" + i, "id");
            //Tach id hiển thị ngu-hanh
            que1NguThan = AppUtils.getResourceId(this, "txtQueChinh_NguThan" + i, "id");
            que1PhucThan = AppUtils.getResourceId(this, "txtQueChinh_PhucThan" + i, "id");
            que3NguThan = AppUtils.getResourceId(this, "txtQueBien_NguThan" + i, "id");

            que1LucThu = AppUtils.getResourceId(this, "txtQueChinh_LucThu" + i, "id");
            que1TK = AppUtils.getResourceId(this, "txtQueChinh_TK" + i, "id");
            que3TK = AppUtils.getResourceId(this, "txtQueBien_TK" + i, "id");
            //Tach id hiển thị extra
            que1QuaiThan = AppUtils.getResourceId(this, "txtQueChinhEx_QuaiThan" + i, "id");
            que1KhongVong = AppUtils.getResourceId(this, "txtQueChinhEx_KhongVong" + i, "id");
            que3KhongVong = AppUtils.getResourceId(this, "txtQueBienEx_KhongVong" + i, "id");

            que1Ma = AppUtils.getResourceId(this, "txtQueChinhEx_Ma" + i, "id");
            que3Ma = AppUtils.getResourceId(this, "txtQueBienEx_Ma" + i, "id");
            que1Loc = AppUtils.getResourceId(this, "txtQueChinhEx_Loc" + i, "id");
            que3Loc = AppUtils.getResourceId(this, "txtQueBienEx_Loc" + i, "id");
            que1Quy = AppUtils.getResourceId(this, "txtQueChinhEx_Quy" + i, "id");
            que3Quy = AppUtils.getResourceId(this, "txtQueBienEx_Quy" + i, "id");
            que1TruongSinh = AppUtils.getResourceId(this, "txtQueChinhEx_TruongSinh" + i, "id");
            que3TruongSinh = AppUtils.getResourceId(this, "txtQueBienEx_TruongSinh" + i, "id");
            que1DaoHoa = AppUtils.getResourceId(this, "txtQueChinhEx_DaoHoa" + i, "id");
            que3DaoHoa = AppUtils.getResourceId(this, "txtQueBienEx_DaoHoa" + i, "id");
            //Bat dau in
            query.id(oneImage).image(que1.lines[i].createBitmap(imageSize));
            query.id(threeImage).image(que3.lines[i].createBitmap(imageSize));

            //Ngu hanh
            query.id(que1NguThan).text(que1.lines[i].getRelation().getName());
            query.id(que3NguThan).text(que3.lines[i].getRelation().getName());

            // Shi is checked first, so a line marked both Shi and Ying shows only lblThe. A line
            // marked neither gets a blank.
            if (que1.lines[i].isShi())
                query.id(que1TU).text(R.string.lblThe);
            else if (que1.lines[i].isYing())
                query.id(que1TU).text(R.string.lblUng);
            else
                query.id(que1TU).text(" ");

            if (que3.lines[i].isShi())
                query.id(que3TU).text(R.string.lblThe);
            else if (que3.lines[i].isYing())
                query.id(que3TU).text(R.string.lblUng);
            else
                query.id(que3TU).text(" ");

            // Each label reads "stem-branch label - element name" and is written into both the
            // plain and the extended branch view.
            String oneCanChi = String.format("%s - %s", que1.lines[i].getBranch().getLabel(), que1.lines[i].getBranch().getElement().getName());
            String threeCanChi = String.format("%s - %s", que3.lines[i].getBranch().getLabel(), que3.lines[i].getBranch().getElement().getName());

            // Only que1 shows hidden lines. When a line has none, the view is cleared so text left
            // by an earlier draw does not remain.
            if (que1.lines[i].getHiddenRelation() != null) {
                String strQueThan = String.format("%s - %s", que1.lines[i].getHiddenRelation().getName(), que1.lines[i].getHiddenBranch().getLabel());
                query.id(que1PhucThan).text(strQueThan);
            }
            else {
                query.id(que1PhucThan).text("");
            }

            query.id(que1Ngu).text(oneCanChi);
            query.id(que1DiaChi).text(oneCanChi);
            // Changing lines get AdConfig.accentColor, and only in the extended branch view; the
            // others take back the plain branch view's colours.
            if (que1.lines[i].isDong())
	  	    	query.id(que1DiaChi).textColor(AdConfig.accentColor);
            else
                query.id(que1DiaChi).getTextView().setTextColor(query.id(que1Ngu).getTextView().getTextColors());

            query.id(que3Ngu).text(threeCanChi);
            query.id(que3DiaChi).text(threeCanChi);
            if (que3.lines[i].isDong())
                query.id(que3DiaChi).textColor(AdConfig.accentColor);
            else
                query.id(que3DiaChi).getTextView().setTextColor(query.id(que3Ngu).getTextView().getTextColors());
            //Lục thú
            query.id(que1LucThu).text(que1.lines[i].getBeast().getName());
            if (que1.lines[i].isXunKong())
                query.id(que1TK).text(getString(R.string.lblTK));
            else
                query.id(que1TK).text("");

            if (que3.lines[i].isXunKong())
                query.id(que3TK).text(getString(R.string.lblTK));
            else
                query.id(que3TK).text("  ");

            // Seasonal strength names are written for both hexagrams on every line, unlike the
            // mark-based labels around them.
            query.id(que1KhongVong).text(que1.lines[i].getStrength().getName());
            query.id(que3KhongVong).text(que3.lines[i].getStrength().getName());

            if (que1.lines[i].isSkyHorse())
                query.id(que1Ma).text(R.string.lblThienMa);
            else
                query.id(que1Ma).text("");

            if (que3.lines[i].isSkyHorse())
                query.id(que3Ma).text(R.string.lblThienMa);
            else
                query.id(que3Ma).text("");

            if (que1.lines[i].isLocTon())
                query.id(que1Loc).text(R.string.lblLocTon);
            else
                query.id(que1Loc).text("");

            if (que3.lines[i].isLocTon())
                query.id(que3Loc).text(R.string.lblLocTon);
            else
                query.id(que3Loc).text(" ");

            if (que1.lines[i].isNobleGuest())
                query.id(que1Quy).text(R.string.lblQuyNhan);
            else
                query.id(que1Quy).text("");

            if (que3.lines[i].isNobleGuest())
                query.id(que3Quy).text(R.string.lblQuyNhan);
            else
                query.id(que3Quy).text("");

            query.id(que1TruongSinh).text(que1.lines[i].getStage().getChineseName());
            query.id(que3TruongSinh).text(que3.lines[i].getStage().getChineseName());

            if (que1.lines[i].isPeachBlossom())
                query.id(que1DaoHoa).text(R.string.lblDaoHoa);
            else
                query.id(que1DaoHoa).text("");
            if (que3.lines[i].isPeachBlossom())
                query.id(que3DaoHoa).text(R.string.lblDaoHoa);
            else
                query.id(que3DaoHoa).text("");
            // The GuaShen marker exists only for que1; there is no que3 counterpart.
            if (que1.lines[i].isGuaShen())
                query.id(que1QuaiThan).text(R.string.lblQuaiThan);
            else
                query.id(que1QuaiThan).text("");
        }//End for
    }//End UpdateQueDetails

    /**
     * Registers click handlers, computes sizes, fills the date fields and builds the three
     * hexagrams, then writes the title, lunar date, solar term and question text. The date fields
     * are set before loadQueDich or applyDate runs, because both read them.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        query = new AQuery(this);
        query.id(R.id.cmdRefresh).clicked(this);
        query.id(R.id.cmdSnapshot).clicked(this);
        query.id(R.id.imgQue1).clicked(this);
        query.id(R.id.imgQue2).clicked(this);
        query.id(R.id.imgQue3).clicked(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        imageSize = screenWidth / 20;

        // From 23:00 on, the date moves to the next day and the hour is set to 0, so late-evening
        // readings count toward the following day.
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) >= 23) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
        }

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        // Maps the 24-hour clock to twelve two-hour slots, 0 to 11. Hour 0 gives (1%24)/2 = 0,
        // hour 14 gives 15/2 = 7, and hour 22 gives 23/2 = 11; the result indexes the gio_duong
        // array below.
        hourIndex = ((c.get(Calendar.HOUR_OF_DAY) + 1) % 24) / 2;

        // The chanhquai extra selects the passed-hexagram path. Its date values arrive as strings
        // and are parsed here, overriding the current-time values just computed.
        if (bundle.containsKey("chanhquai")) {
            year = Integer.parseInt(bundle.getString("nam"));
            month = Integer.parseInt(bundle.getString("thang"));
            day = Integer.parseInt(bundle.getString("ngay"));
            hourIndex = Integer.parseInt(bundle.getString("gio"));

            String strQuestion = getString(R.string.lblViecCanXem);
            String quesString = bundle.getString("vieccanxem");
            questionText = String.format("%s: %s", strQuestion, quesString);

            //Lay mang chanh que tu bundle
            que1 = (Hexagram)bundle.getSerializable("chanhquai");

            //Tao quan he bien-che tu chanh que
            que2 = que1.shiftLines();
            // que3 is dated with que1 as its reference, while que1 and que2 get null; loadQueDich
            // follows the same pattern.
            que3 = que1.getChanged();

            //Áp ngày giờ cho các quẻ
            que1.update(null, year, month, day, hourIndex);
            que2.update(null, year, month, day, hourIndex);
            que3.update(que1, year, month, day, hourIndex);
            // Refresh is hidden on this path because loadQueDich would re-randomize the passed
            // hexagram.
            query.id(R.id.cmdRefresh).visibility(View.GONE);
        }
        else {
            //Lập quẻ ngẫu nhiên
            loadQueDich();
            // The random path has no question, so the question view is emptied.
            questionText = "";
        }

        // The title shows day/month/year followed by the name of the two-hour slot at hourIndex.
        String strTitle = String.format("%d/%d/%d %s",
                day, month, year,
                getResources().getStringArray(R.array.gio_duong)[hourIndex]);

        String strLunar = String.format("%s %s %s %s %s %s %s %s",
                getString(R.string.lblGio),
                LunarCalendar.getHourCanChi(hourIndex, day, month, year),
                getString(R.string.lblNgay),
                LunarCalendar.getDayCanChi(day, month, year),
                getString(R.string.lblThang),
                LunarCalendar.getMonthCanChi(day, month, year),
                getString(R.string.lblNam),
                LunarCalendar.getYearCanChi(day, month, year));

        //Xác định tiết khí theo ngày tháng năm
        SolarTerm solar = new SolarTerm(day, month, year);

        // The solar term line shows the term's Chinese name and its element, both computed from
        // the same day, month and year as the title.
        setTitle(strTitle);
        query.id(R.id.txtAmLich).text(String.format("%s (%s)",strLunar, strTitle));
        query.id(R.id.txtTietKhi).text(String.format("%s: %s (%s)", getText(R.string.lblTietKhi),
                solar.getChineseName(), solar.getElement().getName()));
        query.id(R.id.txtViecCanXem).text(questionText);
    }

    /**
     * Creates que1 on first use, re-randomizes its lines, derives que2 and que3 from it and
     * applies the stored date to all three. Callers must redraw afterwards, as the refresh click
     * does with updateQueViews.
     */
    private void loadQueDich() {
        //Tạo quẻ nếu chưa có
        if (que1 == null)
            que1 = new Hexagram(this);

        //Xua chanh que
        que1.randomizeLines();

        //Tao quan he bien-che
        que2 = que1.shiftLines();
        que3 = que1.getChanged();

        //Áp ngày giờ cho các quẻ
        que1.update(null, year, month, day, hourIndex);
        que2.update(null, year, month, day, hourIndex);
        que3.update(que1, year, month, day, hourIndex);
    }
}	// end main class
