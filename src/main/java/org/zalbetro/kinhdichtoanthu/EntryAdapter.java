/*
 * Binds Hexagram items to list rows. getView recycles or inflates a row and points the shared
 * query field at it through ensureQuery. It then fills the icon, title, description, date, arrow
 * and background. loadIcon picks an image source from the url's prefix: it decodes asset images
 * and scales them to one eighth of the screen width, and it falls back to the launcher icon for an
 * empty url or a failed asset read. Because query is reassigned on every getView call, loadIcon
 * and the field setters must run after ensureQuery for the same row.
 */
package org.zalbetro.kinhdichtoanthu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;

import java.io.IOException;
import java.io.InputStream;

public final class EntryAdapter extends ArrayAdapter<Hexagram> {
    private final int layoutRes;
    /**
     * Helper bound to whichever row getView is filling; it is replaced on each call, so it is only
     * valid for the current row.
     */
    private AQuery query;

    public EntryAdapter(Context context, int layoutRes) {
        // Resource 0 is passed because getView inflates layoutRes itself instead of relying on
        // ArrayAdapter's own row creation.
        super(context, 0);
        this.layoutRes = layoutRes;
    }

    /** Scale image to 1/8 of the screen width, keeping its aspect ratio. */
    private Bitmap scaleToScreen(Bitmap image) {
        int w = image.getWidth();
        int h = image.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        // The adapter's context must be an Activity, otherwise this cast throws
        // ClassCastException.
        Activity act = (Activity) getContext();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int targetW = metrics.widthPixels / 8;
        // Integer division keeps the aspect ratio. On a 1080-pixel-wide screen targetW is 135, so
        // a 200x100 image becomes 135x67.
        int targetH = h * targetW / w;
        return Bitmap.createScaledBitmap(image, targetW, targetH, false);
    }

    /** Ensure that query is set and return (maybe newly created) convertView. */
    private View ensureQuery(View convertView) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutRes, null);
        }
        // A new AQuery is built for every row, recycled or not, so the later id() calls act on
        // this row's views.
        query = new AQuery(convertView);
        return convertView;
    }

    /** Load icon from an asset, a drawable resource or a URL into the view, with animation. */
    private void loadIcon(String url, int imageViewId) {
        try {
            if (url.equals("")) {
                AQuery q = query.id(imageViewId).image(R.mipmap.ic_launcher);
                q.animate(android.R.anim.slide_in_left);
            } else if (url.startsWith("file:///android_asset/")) {
                // The prefix is stripped because AssetManager.open takes a path relative to the
                // assets folder.
                String assetFile = url.replace("file:///android_asset/", "");
                InputStream istr = query.getContext().getAssets().open(assetFile);
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                bitmap = scaleToScreen(bitmap);
                AQuery q = query.id(imageViewId).image(bitmap);
                q.animate(android.R.anim.slide_in_left);
                istr.close();
            } else if (url.startsWith("@drawable/")) {
                String resName = url.replace("@drawable/", "");
                // getIdentifier looks the name up at run time among this package's drawables and
                // returns 0 when none exists.
                int resId = getContext().getResources()
                        .getIdentifier(resName, "drawable", getContext().getPackageName());
                AQuery q = query.id(imageViewId).image(resId);
                q.animate(android.R.anim.slide_in_left);
            } else {
                // Any other non-empty string is handed to AQuery as a URL to fetch.
                AQuery q = query.id(imageViewId).image(url);
                q.animate(android.R.anim.slide_in_left);
            }
        } catch (IOException e) {
            // A failed asset read falls back to the launcher icon, the same as an empty url.
            AQuery q = query.id(imageViewId).image(R.mipmap.ic_launcher);
            q.animate(android.R.anim.slide_in_left);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ensureQuery(convertView);

        final Hexagram entry = getItem(position);

        loadIcon(entry.getImageUrl(), R.id.entry_icon);

        AQuery q;
        q = query.id(R.id.entry_title);
        // Title and description are parsed as HTML; the date below is shown as plain text.
        q.text(Html.fromHtml(entry.getTitle()));

        q = query.id(R.id.entry_description);
        q.text(Html.fromHtml(entry.getDescription()));

        q = query.id(R.id.entry_date);
        q.text(entry.getDate());

        // Both branches set the arrow and the background, so a recycled row never keeps the
        // previous item's look.
        if (entry.getType().equals("highlight")) {
            q = query.id(R.id.entry_arrow);
            q.image(android.R.color.transparent);
            query.id(R.id.entry_mainlayout).getView().setBackgroundResource(R.drawable.bg_gradient_highlight);
        } else {
            q = query.id(R.id.entry_arrow);
            q.image(R.drawable.img_arrow);
            query.id(R.id.entry_mainlayout).getView().setBackgroundResource(R.drawable.bg_gradient_platinum);
        }

        return convertView;
    }
}
