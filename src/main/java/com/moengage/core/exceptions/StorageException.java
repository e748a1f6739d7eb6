/*
 * Checked exception with a mandatory message; a null argument is rejected by the Kotlin check
 * after super.
 */
package com.moengage.core.exceptions;

import kotlin.jvm.internal.Intrinsics;

public final class StorageException extends Exception {
  public StorageException(String detailMessage) {
    super(detailMessage);
    Intrinsics.checkNotNullParameter(detailMessage,"detailMessage");
  }
}
