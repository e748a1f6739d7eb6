/*
 * Relays any broadcast it receives as a fixed step-notification-click action. Before Android N the
 * relay is sent implicitly; from N on, each installed receiver that matches the action is
 * addressed by explicit class name and sent its own broadcast.
 */
package com.dranetor.bands.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class StepNotificationReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent arg) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(arg, "arg");
        // The incoming intent's contents are not forwarded; only the action is relayed.
        Intent broadIntent = new Intent("com.dranetor.action.STEP_NOTIFICATION_CLICK");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            context.sendBroadcast(broadIntent);
        } else {
            List<ResolveInfo> matches = context.getPackageManager().
                    queryBroadcastReceivers(broadIntent, 0);
            Intrinsics.checkNotNullExpressionValue(matches, "context.packageManager.q\u2026Receivers(broadIntent, 0)");
            Iterator iterator = matches.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                
                // Each pass retargets the one intent to that receiver's package and class before
                // sending.
                broadIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                context.sendBroadcast(broadIntent);
            }
            // Sent implicitly when nothing matched.
            if (matches.isEmpty()) {
                context.sendBroadcast(broadIntent);
            }
        }
    }
}
