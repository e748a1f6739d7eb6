/*
 * Checked exception that carries only a message describing an SDK failure.
 */
package com.moengage.core.exception;

public final class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
