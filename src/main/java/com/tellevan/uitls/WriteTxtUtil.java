package com.tellevan.uitls;

import com.tellevan.securitylight.MyApplication;

import java.io.File;

/**
 * Text files the app writes for itself, in its files dir.
 */
public class WriteTxtUtil {

    private static final WriteTxtUtil writeTxtUtil = new WriteTxtUtil();

    public static WriteTxtUtil getWriteTxtUtil() {
        return writeTxtUtil;
    }

    /**
     * The name is relative to the files dir; false when the file is missing or cannot be deleted.
     */
    public boolean deleteFile(String name) {
        return new File(MyApplication.getContext().getFilesDir(), name).delete();
    }
}
