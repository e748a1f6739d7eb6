/*
 * Checked exception with a required message; passing null fails the Kotlin parameter check once
 * super returns.
 */
package com.moengage.core.exceptions;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkException extends Exception {
  public NetworkException(String detailMessage) {
    super(detailMessage);
    Intrinsics.checkNotNullParameter(detailMessage,"detailMessage");
  }
}
