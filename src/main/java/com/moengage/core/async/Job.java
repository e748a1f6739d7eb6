/*
 * Immutable holder pairing a runnable with a tag and a persistence flag; AsyncTaskHandler reads
 * only the runnable, running it before handing the Job to the completion callback.
 */
package com.moengage.core.async;

import kotlin.jvm.internal.Intrinsics;

public final class Job {
  private final boolean isPersistent;

  private final String tag;

  private final Runnable runnable;

  public Job(String tag, boolean isPersistent, Runnable runnable) {
    Intrinsics.checkNotNullParameter(tag,"tag");
    Intrinsics.checkNotNullParameter(runnable,"runnable");
    this.tag = tag;
    this.isPersistent = isPersistent;
    this.runnable = runnable;
  }

  public final Runnable getRunnable() {
    return this.runnable;
  }

  public final String getTag() {
    return this.tag;
  }

  public final boolean isPersistent() {
    return this.isPersistent;
  }
}
