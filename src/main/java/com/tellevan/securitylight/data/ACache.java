package com.tellevan.securitylight.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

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
        // Nothing is created until the first write. The folder is in the app's cache dir, which
        // the system may clear.
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    public void put(String key, String value) {
        write(key, 0, value);
    }

    /**
     * Keeps the value for the given number of seconds.
     */
    public void put(String key, String value, int saveTime) {
        // Turns seconds into a deadline in milliseconds, and 1000L keeps the product in long. For
        // example, 86,400 s adds 86,400,000 ms.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /**
     * The stored value, or null when there is none or it has expired.
     */
    public String getAsString(String key) {
        // The key is the file name, so it must be valid as one.
        File file = new File(dir, key);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // The first line is the deadline, and 0 means the value never expires.
            long deadline = Long.parseLong(reader.readLine());
            // An expired entry is deleted when it is read.
            if (deadline != 0 && System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            StringBuilder value = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                value.append(buffer, 0, n);
            }
            return value.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The first line holds the time the value expires, 0 for never; the value follows.
     */
    private void write(String key, long deadline, String value) {
        dir.mkdirs();
        // FileWriter replaces any earlier value for the key.
        try (Writer writer = new FileWriter(new File(dir, key))) {
            // Only the first line is the deadline, so the value may hold newlines and is read back
            // whole.
            writer.write(deadline + "\n" + value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
