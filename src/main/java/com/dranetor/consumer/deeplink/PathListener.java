/*
 * Callback pair for deep-link resolution; PathHandler.dispatch only ever invokes onResult, and
 * only with a non-null fragment.
 */
package com.dranetor.consumer.deeplink;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.error.ResponseException;

/**
 * Told by a PathHandler which screen a link resolves to, or why it could not be resolved.
 */
public interface PathListener {
    void onError(ResponseException exception);

    void onResult(BaseFragment fragment);
}
