/*
 * BaseData subtype carrying account metadata, the type passed to SdkInitializer.initialize.
 */
package com.moengage.core.model;

import kotlin.jvm.internal.Intrinsics;

public final class InstallData extends BaseData {

  public InstallData(AccountMeta accountMeta) {
    super(accountMeta);
    Intrinsics.checkNotNullParameter(accountMeta,"accountMeta");
  }
}
