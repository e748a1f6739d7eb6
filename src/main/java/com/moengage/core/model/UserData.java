/*
 * BaseData subtype carrying account metadata, the type delivered to ResultListener.onDataReceived.
 */
package com.moengage.core.model;

import kotlin.jvm.internal.Intrinsics;

public final class UserData extends BaseData {

  public UserData(AccountMeta accountMeta) {
    super(accountMeta);
    Intrinsics.checkNotNullParameter(accountMeta,"accountMeta");
  }
}
