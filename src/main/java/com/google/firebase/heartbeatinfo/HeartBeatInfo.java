/*
 * Source of the heartbeat header string, delivered asynchronously as a Task.
 */
package com.google.firebase.heartbeatinfo;

import com.google.android.gms.tasks.Task;

public interface HeartBeatInfo {
    Task<String> getHeartBeatHeader();
}
