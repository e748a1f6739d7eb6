/*
 * Builds the default parts of an upload configuration: a pass-through result parser, a multipart
 * upload engine, and a fixed-size thread pool. The pool's threads share a numbered name prefix and
 * a set priority.
 */
package com.dranetor.consumer.upload.core;

import com.dranetor.consumer.upload.core.engine.MultipartUploadEngine;
import com.dranetor.consumer.upload.core.engine.UploadEngine;
import com.dranetor.consumer.upload.core.parser.PassThroughResultParser;
import com.dranetor.consumer.upload.core.parser.ResultParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadExecutors {

    public static ResultParser createHttpStack() {
        return new PassThroughResultParser();
    }

    public static UploadEngine createStorage() {
        return new MultipartUploadEngine();
    }

    public static ExecutorService newExecutor(int poolSize, int priority) {
        BlockingQueue<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
        NamedThreadFactory threadFactory = createThreadFactory(priority);
        // Core and maximum sizes are equal and the queue is unbounded. At most poolSize uploads
        // therefore run at once, and the rest wait in arrival order. The 30 ms keep-alive does not
        // end core threads, because core timeout is left off.
        return new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.MILLISECONDS, taskQueue, threadFactory);
    }

    private static NamedThreadFactory createThreadFactory(int priority) {
        return new NamedThreadFactory(priority);
    }

    private static class NamedThreadFactory implements ThreadFactory {

        /**
         * Counts pools across the process so each factory gets its own number. For example, the
         * second pool names its threads fileupload-2-thread-1, fileupload-2-thread-2 and so on.
         */
        private static final AtomicInteger POOL_COUNT = new AtomicInteger(1);
        private AtomicInteger threadCount;
        private String namePrefix;
        private int priority;
        private ThreadGroup group;

        public NamedThreadFactory(int priority) {
            threadCount = new AtomicInteger(1);
            this.priority = priority;
            Thread currentThread = Thread.currentThread();
            // New threads join the thread group of whichever thread built the factory.
            group = currentThread.getThreadGroup();
            namePrefix = "fileupload-" + POOL_COUNT.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(group, r, namePrefix + threadCount.getAndIncrement());
            thread.setPriority(priority);
            // A new thread takes its daemon status from its creator. Clearing the flag keeps
            // upload threads as user threads.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            return thread;
        }
    }

}
