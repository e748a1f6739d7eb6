/*
 * Receives the outcome of a push handler: either a failure, or an intent to show together with
 * optional actions and a bitmap. IntentLauncher fills in omitted arguments from a bit mask before
 * it calls onSuccess.
 */
package com.dranetor.consumer.notification.handlers;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dranetor.consumer.error.ResponseException;

import java.util.List;

public interface PushListener {
    void onFailure(ResponseException responseException);

    void onSuccess(Intent intent, List<? extends androidx.core.app.NotificationCompat.Action> list, Bitmap bitmap);

    public static final class IntentLauncher {
        public static void onSuccess$default(PushListener pushListener, Intent intent, List list, Bitmap bitmap, int mask, Object marker) {
            // A non-null marker stands for a super call with default arguments, which is rejected
            // here. Callers pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSuccessExecute");
            }
            // Bit 2 drops the action list and bit 4 drops the bitmap. Mask 6 drops both, while
            // mask 2 drops only the list and keeps the bitmap.
            if ((mask & 2) != 0) {
                list = null;
            }
            if ((mask & 4) != 0) {
                bitmap = null;
            }
            pushListener.onSuccess(intent, list, bitmap);
        }
    }

    /**
     * Bridge the handlers call to show their intent; the mask works as in IntentLauncher.
     */
    public static final class DefaultImpls {
        public static void showNotification$default(PushListener pushListener, Intent intent, List list, Bitmap bitmap, int mask, Object marker) {
            IntentLauncher.onSuccess$default(pushListener, intent, list, bitmap, mask, marker);
        }
    }
}
