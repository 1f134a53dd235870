package org.zalbetro.kinhdichtoanthu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import common.app.util.StreamUtils;

/**
 * Static helpers shared by the activities: sharing, asset decoding, starting activities and
 * WebView setup.
 */
public class AppUtils {

    /**
     * @param context Android context
     * @return Intent for app share button
     */
    public static Intent createShareIntent(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is a store link built from this app's package name.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName()));
        return sharingIntent;

    }

    /**
     * Returns 0 when no resource with that name and type exists.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Decrypts a gzip-compressed, encrypted asset and reads it as text.
     * @param context
     * @param filename          The encrypted asset name
     * @return                  The decrypted, decompressed content, as UTF-8 text
     * @throws IOException
     */
    public static String decodeAssetText(Context context, String filename) throws IOException {
        String text;
        Rc4Cipher rc4Cipher = new Rc4Cipher(AdConfig.key);
        InputStream fileStream = context.getAssets().open(filename);
        byte[] encryptedContent = StreamUtils.toByteArray(fileStream);
        byte[] compressedContent = rc4Cipher.transform(encryptedContent);
        ByteArrayInputStream byteStream = new ByteArrayInputStream(compressedContent);
        GZIPInputStream compressedStream = new GZIPInputStream(byteStream);
        text = StreamUtils.readText(compressedStream, "UTF-8");
        compressedStream.close();
        fileStream.close();
        return text;
    }
       
    /**
     * @param context       Context used to open the asset
     * @param filename      The encrypted asset name
     * @return              The stream of the decompressed content
     * @throws IOException
     */
    public static InputStream openCompressedAsset(Context context, String filename) throws IOException {
        Rc4Cipher rc4Cipher = new Rc4Cipher(AdConfig.key);
        InputStream fileStream = context.getAssets().open(filename);
        byte[] encryptedContent = StreamUtils.toByteArray(fileStream);
        byte[] compressedContent = rc4Cipher.transform(encryptedContent);
        ByteArrayInputStream byteStream = new ByteArrayInputStream(compressedContent);
        return new GZIPInputStream(byteStream);
    }

    /**
     * Starts an activity, passing each String or Integer parameter as an extra keyed by its index
     * @param context           The current activity context
     * @param activityClass     The destination activity class, e.g. DisplayPdf
     * @param parameters        Intent extras, e.g. "Title", "some/file.xz"
     */
    public static void startActivityWithExtras(Context context, Class<?> activityClass, Object... parameters) {
        Intent intent = new Intent(context, activityClass);
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] instanceof String) {
                String text = (String) parameters[i];
                intent.putExtra(String.valueOf(i), text);
            }
            if (parameters[i] instanceof Integer) {
                int number = (Integer) parameters[i];
                intent.putExtra(String.valueOf(i), number);
            }
        }
        context.startActivity(intent);
    }

    /**
     * This method loads HTML data into a WebView
     * @param activity          The activity holding the WebView
     * @param viewId            The view ID
     * @param html              The HTML content
     * @param baseUrl           The base URL for the content
     */
    public static void loadHtmlIntoWebView(Activity activity, int viewId, String html, String baseUrl) {
        // Throws NullPointerException if viewId is not a WebView in the activity's current layout.
        // The same applies to the two methods below.
        WebView webView = activity.findViewById(viewId);
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    /**
     *
     * @param activity          The activity holding the WebView
     * @param viewId            The view ID
     * @param url               The URL to load
     */
    public static void loadUrlIntoWebView(Activity activity, int viewId, String url) {
        WebView webView = activity.findViewById(viewId);
        webView.loadUrl(url);
    }

    public static void setWebViewZoomControls(Activity activity, int viewId, boolean show) {
        WebView webView = activity.findViewById(viewId);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(show);
    }

    public static void showInfoDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.lblOK), null)
                .show();
    }
}
