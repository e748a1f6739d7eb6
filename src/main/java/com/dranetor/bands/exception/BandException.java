/*
 * Checked throwable, since it extends Throwable directly; getMessage returns the text passed to
 * its constructor.
 */
package com.dranetor.bands.exception;

public class BandException extends Throwable {

    private String message = "Unknown Error. Please try again";

    public BandException(String message) {

        this(-1, message);
    }

    public BandException( int code, String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
