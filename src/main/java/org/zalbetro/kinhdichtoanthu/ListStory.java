/*
 * Shows a searchable list of stories read from a JSON asset whose path comes from the launching
 * intent. Entries of type "none" are skipped. The search keeps only entries whose lower-cased
 * title or description contains the query. Tapping an "html" entry opens DisplayStory at an index
 * taken from the number in its file name, and tapping a "list" entry opens another ListStory on a
 * nested JSON file.
 */
package org.zalbetro.kinhdichtoanthu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import helper.ads.admob.AdMobHelper;

public class ListStory extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private AQuery aq;
    private EntryAdapter storyAdapter;
    /**
     * Asset path of this screen's JSON list; it is also sent to DisplayStory so that screen can
     * work on the same list.
     */
    private String storyFile;

    private String getFileName(String filePath)
    {
        String fileName=filePath;
        try
        {
            int posBegin = filePath.lastIndexOf('/');
            if (posBegin>0)
                fileName = filePath.substring(posBegin+1);
        }
        catch (Exception e)
        {
            fileName="";
        }
        return fileName;
    }

    private void setupViews()
    {
        aq = new AQuery(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //--Get the input parameters (title, story file)
        String title = getIntent().getStringExtra("0");
        storyFile = getIntent().getStringExtra("1");
        setTitle(title);

        //--Hook up the story list
        storyAdapter = new EntryAdapter(this, R.layout.liststoryitem);
        aq.id(R.id.lstStory).itemClicked(this);

        //--Events listener
        aq.id(R.id.cmdListSearch).clicked(this);
        aq.id(R.id.cmdListClearSearch).clicked(this);
    }

    /**
     * The filter is expected in lower case; an empty filter matches every entry because every
     * string contains "". A missing key in any item throws, which ends the load and is only
     * printed.
     */
    private void loadStories(String filter)
    {
        try
        {
            //--Get the story list
            String json = AppUtils.decodeAssetText(this, storyFile);
            // The adapter is cleared before parsing, so each search replaces the list rather than
            // adding to it.
            storyAdapter.clear();
            JSONArray jsonList = new JSONArray(json);

            //--Load each story with a filter method (search)
            for (int i=0; i<jsonList.length(); i++)
            {
                JSONObject jsonItem = jsonList.getJSONObject(i);
                String imageUrl = jsonItem.getString("imageurl");
                String title = jsonItem.getString("title");
                String description = jsonItem.getString("description");
                String url = jsonItem.getString("url");
                String type = jsonItem.getString("type");

                //--Check for valid story
                if (type.equals("none")) continue;

                //--Check for search criteria
                if (!title.toLowerCase().contains(filter) && !description.toLowerCase().contains(filter))
                    continue;

                //--Add a new story
                storyAdapter.add(new Hexagram(imageUrl, title, description, url, "", type));
            }

            //--Display stories' list
            aq.id(R.id.lstStory).adapter(storyAdapter);
            storyAdapter.notifyDataSetChanged();

           // The result count dialog appears only for a real search, not for the first unfiltered
           // load.
           if (!filter.equals(""))
           {
               String msg = String.format(getString(R.string.msgSearchComplete), storyAdapter.getCount());
               AppUtils.showInfoDialog(this, getString(R.string.app_name), msg);
           }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cmdListSearch:
                // The query is lower-cased here to match the lower-cased title and description in
                // loadStories.
                String param = aq.id(R.id.txtListSearch).getText().toString().toLowerCase();
                loadStories(param);
                break;
            case R.id.cmdListClearSearch:
                // Clearing empties the search box and shows the whole list again.
                aq.id(R.id.txtListSearch).text("");
                loadStories("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liststory);
        setupViews();
        loadStories("");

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

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {
        try
        {
            Hexagram story = (Hexagram) list.getItemAtPosition(position);
            String title = story.getTitle();
            String type = story.getType();
            // Asset-relative path of the entry, used only for nested lists; this local variable
            // hides the storyFile field.
            String storyFile = story.getUrl().replace("file:///android_asset/", "");

            if (type.equals("html"))
            {
                String fileName = getFileName(story.getUrl());
                // The number before the first '.' in the file name becomes a zero-based index:
                // "12.html" gives 11. A name without a dot or without a number throws, and the
                // empty catch ignores the tap.
                String strID = fileName.substring(0, fileName.indexOf('.'));
                int index = Integer.parseInt(strID)-1;
                // DisplayStory is given the res asset base, the JSON list of this screen rather
                // than the entry's own file, and the index.
                AppUtils.startActivityWithExtras(this, DisplayStory.class, "file:///android_asset/res/", this.storyFile, index);
            } else
                if (type.equals("list"))
                    AppUtils.startActivityWithExtras(this, ListStory.class, title, storyFile);
        }
        catch (Exception e) {}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // up button in action bar clicked; close this list
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning true without calling super keeps the menu displayed with no changes.
        return true;
    }
}
