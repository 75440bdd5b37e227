/*
 * Builds a Single that saves a file into the media store. Nothing runs until it is subscribed; the
 * work then runs on the subscribing thread, or on the scheduler chosen with subscribeOn.
 */
package com.tellevan.uitls;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tellevan.securitylight.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Saves files into the phone's shared media collections (Android 10 and later).
 */
public class MediaStoreUtils {

    /**
     * Copies a video into the Movies collection under the given name; emits its new Uri.
     */
    public static Single<Uri> saveVideoPhotos(final File file, final String displayName) {
        return Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                ContentResolver resolver = MyApplication.getContext().getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                // RELATIVE_PATH exists from Android 10 onward; it places the entry under the
                // Movies folder.
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // A null Uri becomes an IOException, which the Single delivers as an error.
                if (uri == null) {
                    throw new IOException("Cannot create " + displayName + " in the media store");
                }
                // Both streams close when the copy ends or fails.
                try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                // Emitted only after every byte is written and the streams are closed.
                return uri;
            }
        });
    }
}
