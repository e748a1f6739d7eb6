/*
 * Holds one optional push message listener that callers can set, replace or clear.
 */
package com.moengage.pushbase.internal.repository;

import com.moengage.pushbase.push.PushMessageListener;

public final class PushListenerHolder {
    /**
     * Stays null until setListener is called, so readers must handle null.
     */
    private PushMessageListener listener = null;

    public final PushMessageListener getListener() {
        return this.listener;
    }

    public final void setListener(PushMessageListener listener) {
        this.listener = listener;
    }

}
