package com.tellevan.securitylight.data;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

/**
 * A small string cache: one file per key in a folder of the app's cache dir, each value with an
 * optional expiry time.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    public void put(String key, String value) {
        FileIOUtils.writeFileFromString(new File(dir, key), "0\n" + value);
    }

    /**
     * Keeps the value for the given number of seconds.
     */
    public void put(String key, String value, int saveTime) {
        FileIOUtils.writeFileFromString(new File(dir, key), (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public String getAsString(String key) {
        File file = new File(dir, key);
        String text = FileIOUtils.readFile2String(file);
        if (text == null) {
            return null;
        }
        int split = text.indexOf('\n');
        long deadline = Long.parseLong(text.substring(0, split));
        if (deadline != 0 && System.currentTimeMillis() > deadline) {
            file.delete();
            return null;
        }
        return text.substring(split + 1);
    }
}
