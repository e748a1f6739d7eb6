package com.dranetor.consumer;

import android.content.Intent;

import d.i.a.a;

/**
 * After a login result, it broadcasts INTENT_KEY_HOME_SCREEN locally, and only when navigateHome
 * is TRUE.
 */
public final class LoginHomeCallback implements ResultCallback {
    final Boolean navigateHome;
    final AuthRequiredFragment fragment;

    LoginHomeCallback(Boolean navigateHome, AuthRequiredFragment fragment) {
        this.navigateHome = navigateHome;
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object value) {
        // A value that is not a Boolean throws a ClassCastException, and a null one throws a
        // NullPointerException when unboxed.
        onLoginResult((Boolean) value);
    }

    public void onLoginResult(boolean result) {
        if (Boolean.TRUE.equals(this.navigateHome)) {
            a.b(this.fragment.requireContext()).d(new Intent("INTENT_KEY_HOME_SCREEN"));
        }
    }
}
