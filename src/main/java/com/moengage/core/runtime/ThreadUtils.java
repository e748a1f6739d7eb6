/*
 * Shared threading helpers: a cached-thread-pool executor built on the first getExecutor call
 * through ExecutorProvider, and a Handler bound to the main looper for posting work to the UI
 * thread.
 */
package com.moengage.core.runtime;

import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.concurrent.ExecutorService;

public final class ThreadUtils {

  /**
   * Kotlin lazy with its default synchronized mode, so concurrent first calls still create only
   * one pool.
   */
  private static final Lazy executor$delegate = LazyKt.lazy(ExecutorProvider.INSTANCE);
  public static final ThreadUtils INSTANCE = new ThreadUtils();
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ThreadUtils() {
  }

  public final ExecutorService getExecutor() {
    return (ExecutorService)executor$delegate.getValue();
  }

  public final Handler getMainHandler() {
    return mainHandler;
  }
}
