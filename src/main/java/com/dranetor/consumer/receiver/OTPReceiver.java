/*
 * Handles an SMS Retriever broadcast. On a successful status it passes the user-consent intent
 * from the extras to the listener, then unregisters itself from the app's LocalBroadcastManager.
 * The unregister step runs after every delivery, whatever the action, so one broadcast ends a
 * local registration.
 */
package com.dranetor.consumer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.dranetor.consumer.HSApplication;

final public class OTPReceiver extends BroadcastReceiver{

    private final SmsListener consentListener;

    public OTPReceiver(SmsListener consentListener){
        this.consentListener =consentListener;
    }

    /**
     * Builds a receiver with no listener: it still unregisters itself but forwards nothing.
     */
    public OTPReceiver(){
        this(null);
    }

    public interface SmsListener{
        void onConsentIntent(Intent intent);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent != null ? intent.getAction() : null)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Object e = extras.get(SmsRetriever.EXTRA_STATUS);
                // Only CommonStatusCodes.SUCCESS forwards the intent. Other statuses, such as a
                // timeout, fall through to the unregister, and the status extra is cast to Status
                // before it is checked.
                if (e != null && ((Status) e).getStatusCode() == CommonStatusCodes.SUCCESS) {
                    Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    if (consentListener != null)
                        consentListener.onConsentIntent(consentIntent);
                }
            }
        }
        try {
            LocalBroadcastManager.getInstance(HSApplication.getInstance()).unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
