/*
 * Builds a primary hexagram one line per tap by tossing three random coins; throwCount (0 to 6)
 * picks the line the next toss fills and how many line images are visible. After the sixth toss
 * the same button changes label. The next press then stamps the current date and two-hour index
 * and starts LapQue_Auto with the hexagram and those values as strings. Reset clears the lines and
 * the counter so tossing starts over.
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
import java.util.Random;

import helper.ads.admob.AdMobHelper;
import common.app.util.DensityUtils;
import org.zalbetro.kinhdichtoanthu.divination.Hexagram;

/** Lập quẻ Dịch bằng tiền xu (gieo ba đồng xu sáu lần),
 *	rồi chuyển quẻ Chánh Quái sang màn hình LapQue_Auto
 * */
public class LapQue_Coin extends AppCompatActivity implements 
                      	View.OnClickListener {
    
	/**
     * Giữ các thông tin về màn hình hiển thị
     * để sử dụng trong quá trình hiển thị
     */

    private AQuery query;
    private int screenWidth;
    /**
     * Edge length for line images, one third of the screen width; 1080 pixels gives 360.
     */
    private int imageSize;
	
	//Lưu thời điểm hiện tại hoặc thời điểm người dùng nhập
    private int year, month, day, hourIndex;
	
	//Quẻ chánh và số lần đã gieo
	private Hexagram que;
	/**
	 * Number of lines tossed so far, from 0 to 6, and also the index of the line the next toss
	 * fills.
	 */
	private int throwCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.quedich_coin);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        initViews();

        //Nap quảng cáo
        if (AdConfig.adsEnabled) {
            loadAds();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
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

        if (itemId == android.R.id.home) {
            exitScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
		switch (v.getId()) {
    		case R.id.cmdGieoXu:
                if (throwCount < 6) {
    				GieoXu();
    				throwCount++;
    				updateHaoViews();
    			}
    			else {
    				// The date is taken at reveal time, not at the first toss. All four values
    				// travel as strings because LapQue_Auto reads them with Integer.parseInt.
    				loadCurrentTime();
    				Intent i = new Intent(this, LapQue_Auto.class);
    				i.putExtra("chanhquai", que);
    				
    				i.putExtra("nam", ""+year);
    				i.putExtra("thang", ""+month);
    				i.putExtra("ngay", ""+day);
    				i.putExtra("gio", ""+hourIndex);		
    				i.putExtra("vieccanxem", query.id(R.id.txtViecCanXem).getText().toString());			
    				startActivity(i);
    			}
    			break;
    		case R.id.cmdReset:
    			resetThrows();
    			break;
    	}
    }

    @Override
    public void onBackPressed() {
        exitScreen();
    }
    
    private void loadAds() {
        // Load the banner ad.
        AdMobHelper.loadBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId,
                AdMobHelper.buildRequest(this));
    }

    private void exitScreen() {
        finish();
    }

    private void updateHaoViews() {		
		for (int i = 0; i < que.lines.length; i++) {
			int imgHao = AppUtils.getResourceId(this, "imgHao" + i, "id");
			// Only lines already tossed are shown; the rest are set to GONE so they take no space.
			if (i < throwCount) {
				Bitmap img = que.lines[i].createBitmap(imageSize);
				//Dua anh len man hinh
				float posImg = DensityUtils.dpToPx(img.getHeight()/2, this);
				query.id(imgHao).visibility(View.VISIBLE).image(img).margin(0, posImg, 0, 0);
			}
			else {
				query.id(imgHao).visibility(View.GONE);
			}
		}
		
		// After six tosses the button switches to the reveal label and the hexagram title appears;
		// below six, both revert.
		if (throwCount >= 6) {
			query.id(R.id.cmdGieoXu).text(R.string.cmdAnQue);
			query.id(R.id.txtQueDichCoin_TenQue).visibility(View.VISIBLE).text(que.getTitle());
		}
		else {
			query.id(R.id.cmdGieoXu).text(R.string.cmdGieoXu);
			query.id(R.id.txtQueDichCoin_TenQue).visibility(View.GONE);
		}
	}		
	
	private void initViews() {
		//Khai bao lop can su dung
		query = new AQuery(this);
		
		//Tieu de 
		setTitle(R.string.cmdLapQue_Coin);
		
		query.id(R.id.cmdGieoXu).clicked(this);
		query.id(R.id.cmdReset).clicked(this);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
				
		imageSize = screenWidth / 3;
		
		//Khởi đầu bằng quẻ rỗng
		que = new Hexagram(this);
		
		//Mới khởi đầu, chưa có hào nào
		resetThrows();
	}
	
	/**
	 * Clears the counter and the lines together, then redraws, so all line images hide and the
	 * button label resets.
	 */
	private void resetThrows() {
		throwCount = 0;
		que.initLines();
		updateHaoViews();
	}
	
	private void GieoXu() {
		try {
			Random r = new Random();
			String coinLabel;
			// bắt đầu đếm 
			int coin0 = r.nextInt(2);
			int coin1 = r.nextInt(2);
			int coin2 = r.nextInt(2);

			// hiển thị kết quả lên màn hình
			coinLabel = "coin_" + coin0;
			query.id(R.id.imgCoin0)
					.animate(R.anim.shake_fast)
					.image(AppUtils.getResourceId(this, coinLabel, "drawable"));

			// Coin 1
			coinLabel = "coin_" + coin1;
			query.id(R.id.imgCoin1)
					.animate(R.anim.shake_fast)
					.image(AppUtils.getResourceId(this, coinLabel, "drawable"));

			// Coin 2
			coinLabel = "coin_" + coin2;
			query.id(R.id.imgCoin2)
					.animate(R.anim.shake_fast)
					.image(AppUtils.getResourceId(this, coinLabel, "drawable"));

			// Tính kết quả gieo quẻ
			switch (coin0 + coin1 + coin2) {
				// 0 sấp: (0-6-âm-biến-x)
			case 0:
				// The coin sum runs from 0 to 3: 0 gives changing yin, 1 stable yang, 2 stable yin
				// and 3 changing yang. Sums 0 and 3 each come up with chance 1/8, and sums 1 and 2
				// with chance 3/8.
				que.lines[throwCount].clearYang();
				que.lines[throwCount].setDong();
				break;
				// 1 sấp: (1-7-dương-ổn định-i)
			case 1:
				que.lines[throwCount].setYang();
				que.lines[throwCount].clearDong();
				break;
				// 2 sấp: (2-8-âm-ổn định--)
			case 2:
				que.lines[throwCount].clearYang();
				que.lines[throwCount].clearDong();
				break;
				// 3 sấp: (3-9-dương-biến-o)
			case 3:
				que.lines[throwCount].setYang();
				que.lines[throwCount].setDong();
				break;
			}
		}
		// Bỏ qua lỗi
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Uses the same rule as LapQue_Auto.initData: from 23:00 the date moves to the next day at
	 * hour 0, and the hour maps to a slot from 0 to 11, so hour 9 gives (10%24)/2 = 5.
	 */
	private void loadCurrentTime() {
		Calendar c = Calendar.getInstance();
		if (c.get(Calendar.HOUR_OF_DAY) >= 23) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
		}
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hourIndex = ((c.get(Calendar.HOUR_OF_DAY) + 1) % 24) / 2;
	}

}	// end main class
