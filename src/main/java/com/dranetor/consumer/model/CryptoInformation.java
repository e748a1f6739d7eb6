/*
 * Carries a key, an init vector and a session id as strings.
 */
package com.dranetor.consumer.model;

import android.text.TextUtils;

public class CryptoInformation {
    public String key;
    public String initVect;
    public String sessionId;

    /**
     * True as soon as any one of the three strings is non-empty.
     */
    public boolean isNotNULLOrEmpty() {

        return !TextUtils.isEmpty(key) || !TextUtils.isEmpty(initVect) || !TextUtils.isEmpty(sessionId);
    }
}
