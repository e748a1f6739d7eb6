// Stand-in for the MoEngage SDK (com.moengage.core.internal.executor.TaskHandler), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.executor;

import com.moengage.core.async.Job;
import com.moengage.core.async.AsyncTaskHandler;

/** Runs an instance's jobs off the calling thread. */
public class TaskHandler {
    private final AsyncTaskHandler handler = new AsyncTaskHandler();

    public void execute(Job job) {
        handler.execute(job.getRunnable());
    }
}
