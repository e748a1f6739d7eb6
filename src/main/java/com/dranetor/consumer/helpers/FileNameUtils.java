/*
 * Looks up a content URI's _display_name column through the ContentResolver and returns it, or ""
 * when the query returns no cursor, no rows or no such column; the cursor is closed after reading.
 */
package com.dranetor.consumer.helpers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class FileNameUtils {
  public static final String getFileName(ContentResolver resolver, Uri fileUri) {
    String result = "";
    // A null projection and selection ask for all columns of the URI.
    Cursor returnCursor = resolver.query(fileUri, (String[]) null, (String) null, (String[]) null, (String) null);
    if (returnCursor != null) {
      int nameIndex = returnCursor.getColumnIndex("_display_name");
      // The name is read only when a first row exists and the column index is not -1.
      if (returnCursor.moveToFirst() && nameIndex != -1) {
        result = returnCursor.getString(nameIndex);
        Intrinsics.checkNotNullExpressionValue(result, "returnCursor.getString(nameIndex)");
      }
      returnCursor.close();
    }

    return result;
  }
}
