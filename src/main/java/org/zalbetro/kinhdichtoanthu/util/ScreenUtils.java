package org.zalbetro.kinhdichtoanthu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Snapshot helpers: draws a view into a bitmap, saves it as a JPEG and hands the file to the
 * media scanner.
 */
public class ScreenUtils {

    /**
     * Returns null when the view is missing, not laid out or too large to draw.
     */
    public static Bitmap captureView(View view) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG at path, making its folder, and returns the message to show.
     */
    public static String saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return "Đã lưu ảnh: " + path;
        } catch (Exception e) {
            return "Không lưu được ảnh: " + e.getMessage();
        }
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { "image/jpeg" }, null);
    }
}
