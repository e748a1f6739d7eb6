package com.moengage.core.h.callbacks;

import com.moengage.core.base.model.SdkStatus;

/**
 * A functional interface which notify registered listeners about state change
 * in the SDK
 */
public interface StatusCallback {

    /**
     * This callback notifies the listeners that there is a state change in SDK
     *
     * @param newState State which has changed now
     */
    void onStatusChanged(SdkStatus newState);
}
