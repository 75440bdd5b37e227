package com.tellevan.download;

import java.io.File;

/**
 * The folder that downloaded captures are kept in, with the most bytes it may hold.
 */
public class XDownloadFileManager {

    private static String path;
    private static int maxBytes;

    public static void setFileManager(String path, int maxBytes) {
        XDownloadFileManager.path = path;
        XDownloadFileManager.maxBytes = maxBytes;
        // Creates the folder and any missing parents; mkdirs only returns false on failure, and
        // that result is not checked.
        new File(path).mkdirs();
    }
}
