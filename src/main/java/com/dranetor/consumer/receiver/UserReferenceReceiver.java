/*
 * Accepts broadcasts and ignores them, since onReceive has an empty body.
 */
package com.dranetor.consumer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserReferenceReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
