/*
 * Schedules work away from the calling thread on one of two executors: a cached pool that can run
 * many tasks at once, and a single-thread executor that runs submitted tasks one at a time in
 * submission order. executeJob and submitJob wrap a Job so its runnable runs first and the
 * completion callback then receives that same Job, sending the wrapper to execute or submit
 * respectively.
 */
package com.moengage.core.async;

import com.moengage.core.h.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncTaskHandler {

  private final String tag = "Core_AsyncHandler";

  private final ExecutorService cachedExecutor = Executors.newCachedThreadPool();

  private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

  public final void executeJob(final Job job, final Function1<? super Job,Unit> onComplete) {
    Intrinsics.checkNotNullParameter(job,"job");
    Intrinsics.checkNotNullParameter(onComplete,"onComplete");
    execute(() -> {
      job.getRunnable().run();
      // Reached only when the runnable returns normally; if it throws, onComplete is skipped for
      // that job.
      onComplete.invoke(job);
    });
  }

  public final void submitJob(final Job job, final Function1<? super Job,Unit> onComplete) {
    Intrinsics.checkNotNullParameter(job,"job");
    Intrinsics.checkNotNullParameter(onComplete,"onComplete");
    submit(() -> {
      job.getRunnable().run();
      onComplete.invoke(job);
    });
  }

  /*
   * Failures while scheduling the runnable are logged, not thrown.
   */
  public final void execute(Runnable runnable) {
    Intrinsics.checkNotNullParameter(runnable,"runnable");
    try {
      cachedExecutor.execute(runnable);
    } catch(Throwable e) {
      Logger.factory.log(1,e,() -> tag + " execute() : ");
    }
  }

  public final void submit(Runnable runnable) {
    Intrinsics.checkNotNullParameter(runnable,"runnable");
    try {
      singleExecutor.submit(runnable);
    } catch(Throwable e) {
      Logger.factory.log(1,e,() -> tag + " submit() : ");
    }
  }
}
