/*
 * Global switches kept in static fields behind a singleton. Tracking and debug mode start false
 * and are toggled through their setters, while the SDK-enabled flag is set true in the static
 * initializer and is only read here.
 */
package com.moengage.core.runtime;

public final class SdkFlags {

  private static boolean trackingEnabled;
  private static boolean debugMode;
  private static boolean isSdkEnabled;
  public static final SdkFlags INSTANCE = new SdkFlags();

  static {
    isSdkEnabled = true;
  }

  private SdkFlags() {
  }

  public final boolean isTrackingEnabled() {
    return trackingEnabled;
  }

  public final boolean isDebugMode() {
    return debugMode;
  }

  public final boolean isSdkEnabled() {
    return isSdkEnabled;
  }

  public final void setTrackingEnabled(boolean enabled) {
    trackingEnabled = enabled;
  }

  public final void setDebugMode(boolean enabled) {
    debugMode = enabled;
  }
}
