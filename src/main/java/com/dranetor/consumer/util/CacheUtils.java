/*
 * Reads JSON tables from the app's assets with Gson and manages files in the app's cache folders.
 * The asset reader and the cache helpers share no state; each call resolves its context or folder
 * through HSApplication at the moment it runs. clearExternalCache empties the external cache
 * folder recursively but keeps the folder itself. newCameraPictureFilePath only builds a path and
 * does not create the file.
 */
package com.dranetor.consumer.util;

import android.content.Context;

import com.dranetor.consumer.HSApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app's caches and the JSON tables shipped in assets.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * Reads a JSON file from assets into the given type. A null context reads through the
     * application; a missing or unreadable file gives null.
     */
    public static <T> T loadJsonFromAssets(String fileName, Context context, Type type) {
        // Falling back to the application object lets callers without a live screen still read
        // assets.
        Context source = context != null ? context : HSApplication.getInstance();
        // try-with-resources closes the reader and the stream on both the success and the failure
        // path.
        try (InputStream stream = source.getAssets().open(fileName);
             Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            // Gson's parse errors are unchecked rather than IOException, so malformed JSON is not
            // caught by the block below.
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            Logger.getInstance().log(CacheUtils.class, "asset " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    /** Deletes the files left in the external cache folder by earlier runs. */
    public static void clearExternalCache() {
        File cacheDir = HSApplication.getInstance().getExternalCacheDir();
        if (cacheDir != null) {
            deleteContents(cacheDir);
        }
    }

    /**
     * Children are deleted before their parent because File.delete removes a directory only when
     * it is empty; results of delete are ignored.
     */
    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, so there is
        // nothing to walk.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /** A new file path in the external cache for a camera picture, named by the current time. */
    public static String newCameraPictureFilePath() {
        File cacheDir = HSApplication.getInstance().getExternalCacheDir();
        if (cacheDir == null) {
            // When external storage is unavailable the path goes into the internal cache instead.
            cacheDir = HSApplication.getInstance().getCacheDir();
        }
        return new File(cacheDir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
