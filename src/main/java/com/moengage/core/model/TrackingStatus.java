/*
 * Two-state enum recording whether tracking is enabled or disabled.
 */
package com.moengage.core.model;

public enum TrackingStatus {
  ENABLED,
  DISABLED
}
