/*
 * Zero-argument Kotlin function whose invoke returns a brand-new cached thread pool on every call;
 * ThreadUtils hands INSTANCE to a lazy delegate so the pool is built once, on first use.
 */
package com.moengage.core.runtime;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ExecutorProvider extends Lambda<ExecutorService> implements Function0<ExecutorService> {

  public static final ExecutorProvider INSTANCE = new ExecutorProvider();

  ExecutorProvider() {
    super(0);
  }

  @Override
  public final ExecutorService invoke() {
    return Executors.newCachedThreadPool();
  }
}
