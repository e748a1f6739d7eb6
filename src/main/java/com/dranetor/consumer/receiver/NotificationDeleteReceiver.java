package com.dranetor.consumer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.AppActions;

/**
 * It is a broadcast receiver which receives when notification is deleted
 *
 */

public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra falls back to 0, which is still passed on. The application instance
        // is used rather than the receiver's context.
        AppActions.cancelNotification(HSApplication.getInstance(), intent.getIntExtra("INTENT_KEY_NOTIFICATION_ID", 0));
    }
}
