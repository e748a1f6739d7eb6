/*
 * Signals a failed response with a numeric error code and user-facing text; getMessage returns
 * that text instead of the superclass message.
 */
package com.dranetor.consumer.error;

public class ResponseException extends Exception {
  private static final String DEFAULT_ERROR_MESSAGE = "There seems to be some error in getting response.\nPlease try again or visit later";
  private String errorMessage = DEFAULT_ERROR_MESSAGE;
  private int errorCode;

  public ResponseException(int errorCode) {
    this(errorCode, DEFAULT_ERROR_MESSAGE);
  }

  public ResponseException(int errorCode, String errorMessage) {
    super();
    this.errorCode = errorCode;
    // A null message is replaced by the default text, so getMessage never returns null.
    this.errorMessage = errorMessage == null ? DEFAULT_ERROR_MESSAGE : errorMessage;
  }

  public ResponseException(String errorMessage) {
    // Message-only errors carry code -1.
    this(-1, errorMessage);
  }

  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public String getMessage() {
    return errorMessage;
  }
}
