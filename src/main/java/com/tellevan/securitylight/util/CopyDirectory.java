/*
 * Streams one file into another in 64 KB blocks and reports whole percentages as the copy
 * advances, each value at most once.
 */
package com.tellevan.securitylight.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file and reports the percentage copied; 100 comes once, when the copy is complete.
 */
public class CopyDirectory {

    public interface CopyProgress {
        void progress(int progress);
    }

    public static void copyFile(File source, File dest, CopyProgress copyProgress) throws IOException {
        long total = source.length();
        long copied = 0;
        int reported = -1;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                copied += n;
                // Computed in long so large files cannot overflow: 65,536 of 200,000 bytes gives
                // 32.
                int percent = (int) (copied * 100 / total);
                // 100 is held back here and sent only after the streams close, so it means the
                // destination is fully written.
                if (percent != reported && percent < 100) {
                    reported = percent;
                    copyProgress.progress(percent);
                }
            }
        }
        // Reached only when no exception was thrown; an empty source reports 100 alone, since the
        // loop never runs.
        copyProgress.progress(100);
    }
}
