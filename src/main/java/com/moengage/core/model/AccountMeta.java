/*
 * Immutable wrapper for a non-null app id, which toString renders as AccountMeta(appId='...').
 */
package com.moengage.core.model;

import kotlin.jvm.internal.Intrinsics;

public final class AccountMeta {

  private final String appId;

  public AccountMeta(String appId) {
    Intrinsics.checkNotNullParameter(appId,"appId");
    this.appId = appId;
  }

  @Override
  public String toString() {
    return "AccountMeta(appId='" + this.appId + "')";
  }
}
