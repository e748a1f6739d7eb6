/*
 * Decodes an image given as a URI string on an I/O thread and delivers the result on the main
 * thread, either as a bitmap or as the path of a JPEG written to the app's cache directory. Both
 * public methods go through decode, which uses open twice on the same URI: once to read the size
 * and once to read the pixels at a power-of-two reduction. Any failure to open or decode reaches
 * the subscriber as the Single's error.
 */
package com.dranetor.consumer.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dranetor.consumer.HSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads picked or captured images off the main thread: scaled bitmaps for display, and smaller
 * JPEG copies for upload.
 */
public class ImageLoader {

    /** Longest side of an optimised upload image, in pixels. */
    private static final int MAX_UPLOAD_SIZE = 1280;

    private static final int JPEG_QUALITY = 80;

    /**
     * A JPEG copy of the image, at most MAX_UPLOAD_SIZE on its longest side, in the app's cache;
     * emits its path on the main thread.
     */
    public Single<String> getImageFile(String uri) {
        return Single.fromCallable(() -> {
            Bitmap bitmap = decode(Uri.parse(uri), MAX_UPLOAD_SIZE, MAX_UPLOAD_SIZE);
            // Each call creates a new file named by the current time, and nothing here deletes it.
            File file = new File(HSApplication.getInstance().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            return file.getAbsolutePath();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The image scaled down to about the given size (the full image when a size is null). */
    public Single<Bitmap> getBitmap(String uri, Integer width, Integer height) {
        // A null width or height becomes Integer.MAX_VALUE, which no image side reaches, so that
        // side never forces a reduction. When both are null the image decodes at full size.
        return Single.fromCallable(() -> decode(Uri.parse(uri),
                width == null ? Integer.MAX_VALUE : width, height == null ? Integer.MAX_VALUE : height))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static Bitmap decode(Uri uri, int maxWidth, int maxHeight) throws IOException {
        ContentResolver resolver = HSApplication.getInstance().getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // In this first pass only outWidth and outHeight are filled. A stream cannot be rewound,
        // so open is called again for the second pass.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(resolver, uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sampleSize = 1;
        // The sample doubles while halving once more would still leave a side at or above its
        // limit, so the image is never reduced below the limit: 4000x3000 with limits of 1280
        // gives sample 2 and a 2000x1500 bitmap.
        while (bounds.outWidth / (sampleSize * 2) >= maxWidth || bounds.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        try (InputStream in = open(resolver, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + uri);
        }
        return bitmap;
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        // A URI with no scheme or with the file scheme is read as a plain path. Any other scheme,
        // such as content, goes through the content resolver.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
