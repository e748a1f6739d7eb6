/*
 * Small File helpers: toFileOrNull turns a failing File construction, such as one from a null
 * path, into null; getMimeType looks the extension up in Android's MimeTypeMap, which yields null
 * for unknown extensions.
 */
package com.dranetor.consumer.helpers;

import android.webkit.MimeTypeMap;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FileUtils {
  public static final File toFileOrNull(String path) {
    File file;
    try {
      file = new File(path);
    } catch (Exception e) {
      file = null;
    }

    return file;
  }

  public static final String getMimeType(File file) {
    Intrinsics.checkNotNullParameter(file, "file");
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file));
  }
}
