/*
 * Two-value enum distinguishing an app install from an app update.
 */
package com.moengage.core.model;

public enum AppLifecycleEvent {
  INSTALL,
  UPDATE
}
