/*
 * Base for models that carry an AccountMeta, which InstallData and UserData extend; toString
 * embeds the account's own string form.
 */
package com.moengage.core.model;

import kotlin.jvm.internal.Intrinsics;

public class BaseData {

  private final AccountMeta accountMeta;

  public BaseData(AccountMeta accountMeta) {
    Intrinsics.checkNotNullParameter(accountMeta,"accountMeta");
    this.accountMeta = accountMeta;
  }

  @Override
  public String toString() {
    return "BaseData(accountMeta=" + this.accountMeta + ")";
  }
}
