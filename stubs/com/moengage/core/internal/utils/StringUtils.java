// Stand-in for the MoEngage SDK (com.moengage.core.internal.utils.StringUtils), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.utils;

import android.content.Context;
import android.os.Looper;

import com.moengage.core.sdk.storage.DataStore;

import java.util.Locale;

/** Small helpers of the SDK. */
public final class StringUtils {
    private static final String SDK_VERSION = "0";

    private StringUtils() {
    }

    public static DataStore createDataStore(Context context) {
        return new DataStore() {
        };
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Whether tracking is allowed; nothing here turns it off. */
    public static boolean isTrackingEnabled(Context context) {
        return true;
    }

    /** The app id as the SDK stores it: trimmed and upper case. */
    public static String getFormattedAppId(String appId) {
        return appId.trim().toUpperCase(Locale.ROOT);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
