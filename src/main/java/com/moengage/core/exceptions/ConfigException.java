/*
 * Checked exception with a required message; a null message fails the Kotlin null check after the
 * super call.
 */
package com.moengage.core.exceptions;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigException extends Exception {
  public ConfigException(String detailMessage) {
    super(detailMessage);
    Intrinsics.checkNotNullParameter(detailMessage,"detailMessage");
  }
}
