/*
 * Supplies one fixed delay value, 2000, with no state or configuration.
 */
package com.dranetor.consumer.helpers;

public final class DelayConstants {
  public static final long getDelayMillis() {
    return 2000L;
  }
}
