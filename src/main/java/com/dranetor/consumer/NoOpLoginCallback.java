/*
 * Login callback that accepts the result and does nothing with it.
 */
package com.dranetor.consumer;

public final class NoOpLoginCallback implements ResultCallback {

    NoOpLoginCallback() {
        super();
    }

    @Override
    public void onResult(Object value) {
        onLoginResult((Boolean) value);
    }

    public void onLoginResult(boolean result) {
    }
}
