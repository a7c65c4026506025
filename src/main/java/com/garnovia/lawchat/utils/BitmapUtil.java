package com.garnovia.lawchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Shrinks a picture before it is uploaded.
 */
public class BitmapUtil {

    /**
     * Scales the picture at srcPath down to fit maxWidth x maxHeight (never up) and saves it as
     * JPEG at destPath, or in that folder when destPath ends with "/". Returns the saved file's
     * path, or srcPath when the picture can't be read or written.
     */
    public static String getBitmapZoomedImg(String srcPath, String destPath, int maxWidth, int maxHeight, Context context) {
        if (srcPath == null) {
            return null;
        }
        String path = srcPath.startsWith("file://") ? srcPath.substring(7) : srcPath;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return srcPath;
        }
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return srcPath;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        String dest = destPath;
        if (dest.endsWith("/") || new File(dest).isDirectory()) {
            dest = new File(dest, "zoom_" + System.currentTimeMillis() + "_" + new File(path).getName()).getAbsolutePath();
        }
        boolean ok = FileUtil.saveBitmapWithCompress(dest, bitmap);
        bitmap.recycle();
        return ok ? dest : srcPath;
    }
}
