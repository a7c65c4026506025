/*
 * Keeps every storage path in mutable statics shared by the whole app. makeDir must run before the
 * message folders are used for a user, because it rewrites them and creates all folders. readFile
 * and writeFile find a cached response only by the MD5 of the URL, so both need the exact same URL
 * string. Both bitmap savers share one private routine and differ only in JPEG quality.
 */
package com.garnovia.lawchat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.garnovia.lawchatlib.uitl.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on external storage, the HTTP response cache (keyed by URL) and bitmap
 * saving. makeDir moves the per-user folders under the signed-in user's name.
 */
public class FileUtil {

    /** Root folder, without a trailing "/". */
    public static String PROJECT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawchat";
    /**
     * makeDir does not change these shared folders.
     */
    public static String CACHE_PATH = PROJECT_PATH + "/cache/";
    public static String TEMP_IMAGE_PATH = PROJECT_PATH + "/temp/";
    public static String CAMERA_IMAGE_PATH = PROJECT_PATH + "/camera/";
    public static String BBS_VIDEO_PATH = PROJECT_PATH + "/video/";
    /**
     * These are defaults until makeDir replaces the four message paths.
     */
    public static String MSG_IMAGE_PATH = PROJECT_PATH + "/msg/image/";
    public static String MSG_VOICE_PATH = PROJECT_PATH + "/msg/voice/";
    public static String MSG_VIDEO_PATH = PROJECT_PATH + "/msg/video/";
    public static String MSG_BG_IMAGE_PATH = PROJECT_PATH + "/msg/bg/";

    /**
     * Points the message folders at the user's own folder and creates every folder.
     */
    public static void makeDir(Context context, String userName) {
        // For example, userName "abc" gives PROJECT_PATH + "/abc/msg/image/", and so on. The paths
        // stay set until the next call.
        String user = PROJECT_PATH + "/" + userName;
        MSG_IMAGE_PATH = user + "/msg/image/";
        MSG_VOICE_PATH = user + "/msg/voice/";
        MSG_VIDEO_PATH = user + "/msg/video/";
        MSG_BG_IMAGE_PATH = user + "/msg/bg/";
        // mkdirs leaves an existing folder alone, so calling again does no harm.
        for (String dir : new String[]{CACHE_PATH, TEMP_IMAGE_PATH, CAMERA_IMAGE_PATH, BBS_VIDEO_PATH,
                MSG_IMAGE_PATH, MSG_VOICE_PATH, MSG_VIDEO_PATH, MSG_BG_IMAGE_PATH}) {
            new File(dir).mkdirs();
        }
    }

    public static boolean getSDCardMount() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File cacheFile(String url) {
        // Hashing gives a file name with no slashes or query characters, and one URL always maps
        // to the same file.
        return new File(CACHE_PATH, MD5.md5(url));
    }

    /**
     * The cached response stored for this URL, or null.
     */
    public static byte[] readFile(String url) {
        File f = cacheFile(url);
        // No file for this URL means there is no cache entry.
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer has the file's size. The loop keeps reading because one read may return
            // fewer bytes than asked.
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Stores a response under this URL.
     */
    public static void writeFile(byte[] data, String url) {
        if (data == null) {
            return;
        }
        File f = cacheFile(url);
        // The cache folder may be missing if makeDir has not run yet.
        f.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(data);
        } catch (IOException e) {
            // A failed write removes the partial file so readFile cannot return cut-off data.
            f.delete();
        } finally {
            close(out);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a folder that is not empty. For a
     * plain file, listFiles gives null and only the file itself is deleted.
     */
    public static void deleteFileTree(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFileTree(c);
            }
        }
        file.delete();
    }

    /**
     * The context is not used. The call goes on to the path-first overload.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        return saveBitmap(path, bitmap);
    }

    /**
     * Saves as JPEG at full quality; true when written.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return save(path, bitmap, 100);
    }

    /**
     * Saves as JPEG at quality 80, for pictures that are sent.
     */
    public static boolean saveBitmapWithCompress(String path, Bitmap bitmap) {
        return save(path, bitmap, 80);
    }

    private static boolean save(String path, Bitmap bitmap, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // The result is whatever compress reports, so an encoding failure gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Takes null so the finally blocks can run when opening the stream failed. Close errors are
     * swallowed.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
