/*
 * Checked exception carrying a non-null message, enforced by a Kotlin null check after
 * construction.
 */
package com.moengage.core.exceptions;

import kotlin.jvm.internal.Intrinsics;

public final class SdkException extends Exception {
  public SdkException(String detailMessage) {
    super(detailMessage);
    Intrinsics.checkNotNullParameter(detailMessage,"detailMessage");
  }
}
