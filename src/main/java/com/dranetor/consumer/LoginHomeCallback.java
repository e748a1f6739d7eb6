/*
 * Login callback that sends the home-screen intent through the local broadcast manager after any
 * login result, but only when it was created with navigateHome TRUE.
 */
package com.dranetor.consumer;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class LoginHomeCallback implements ResultCallback {
    final Boolean navigateHome;
    final AuthRequiredFragment fragment;

    LoginHomeCallback(Boolean navigateHome, AuthRequiredFragment fragment) {
        this.navigateHome = navigateHome;
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object value) {
        onLoginResult((Boolean) value);
    }

    public void onLoginResult(boolean result) {
        // Boolean.TRUE.equals treats a null navigateHome as false. requireContext throws if the
        // fragment is no longer attached.
        if (Boolean.TRUE.equals(this.navigateHome)) {
            LocalBroadcastManager.getInstance(this.fragment.requireContext()).sendBroadcast(new Intent("INTENT_KEY_HOME_SCREEN"));
        }
    }
}
