/*
 * Records platform heartbeats and turns them into a compressed header value. triggerHeartBeat
 * stores the current time and user agent on a background executor. getHeartBeatHeader later drains
 * every stored entry into gzip-compressed, URL-safe base64 JSON, and getHeartBeatCode answers
 * whether a global heartbeat is due. Storage access in these paths is serialized by synchronizing
 * on the controller. Both Task-returning methods skip storage entirely while the device user is
 * still locked.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartBeatController implements HeartBeatInfo, HeartBeatCodeSource {
    private static final ThreadFactory threadFactory = (runnable) -> {
        return new Thread(runnable, "heartbeat-information-executor");
    };
    private final Provider<HeartBeatInfoStorage> storageProvider;
    /**
     * Registered HeartBeatConsumer set; when it is empty, triggerHeartBeat stores nothing.
     */
    private final Set<HeartBeatConsumer> userAgentPublishers;
    private final Executor executor;
    private final Provider<UserAgentPublisher> platformInfoProvider;
    private final Context context;

    /**
     * The provider lambda creates a new storage object on each get(), not once. The executor has
     * no core threads, at most one worker and an unbounded queue, so tasks run one at a time in
     * submission order and the thread exits after 30 idle seconds.
     */
    private HeartBeatController(Context context, String persistenceKey, Set<HeartBeatConsumer> consumers, Provider<UserAgentPublisher> userAgentProvider) {
        this(() -> {
            return new HeartBeatInfoStorage(context, persistenceKey);
        }, consumers, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory), userAgentProvider, context);
    }

    HeartBeatController(Provider<HeartBeatInfoStorage> storageProvider, Set<HeartBeatConsumer> userAgentPublishers, Executor executor, Provider<UserAgentPublisher> platformInfoProvider, Context context) {
        this.storageProvider = storageProvider;
        this.userAgentPublishers = userAgentPublishers;
        this.executor = executor;
        this.platformInfoProvider = platformInfoProvider;
        this.context = context;
    }

    /**
     * Registers the controller under both HeartBeatInfo and HeartBeatCodeSource; the factory
     * passes the FirebaseApp persistence key to storage.
     */
    public static Component<HeartBeatController> component() {
        Component.Builder<HeartBeatController> builder = Component.builder(HeartBeatController.class, new Class[]{HeartBeatInfo.class, HeartBeatCodeSource.class});
        builder.add(Dependency.required(Context.class));
        builder.add(Dependency.required(FirebaseApp.class));
        builder.add(Dependency.setOf(HeartBeatConsumer.class));
        builder.add(Dependency.requiredProvider(UserAgentPublisher.class));
        builder.factory((container) -> {
            return new HeartBeatController(container.get(Context.class), container.get(FirebaseApp.class).getPersistenceKey(), container.setOf(HeartBeatConsumer.class), container.getProvider(UserAgentPublisher.class));
        });
        return builder.build();
    }

    private String buildHeartBeatPayload() throws IOException, JSONException {
        try {
            synchronized (this) {
                // Reading and deleting happen under the same lock as storeHeartBeat, so no
                // heartbeat stored in between is deleted without being read.
                HeartBeatInfoStorage storage = this.storageProvider.get();
                List<HeartBeatResult> results = storage.getAllHeartBeats();
                storage.deleteAllHeartBeats();
                JSONArray heartbeats = new JSONArray();

                for (int i = 0; i < results.size(); ++i) {
                    HeartBeatResult result = results.get(i);
                    JSONObject entry = new JSONObject();
                    entry.put("agent", result.getUserAgent());
                    entry.put("dates", new JSONArray(result.getUsedDates()));
                    heartbeats.put(entry);
                }

                // Resulting JSON: {"heartbeats":[{"agent":..., "dates":[...]}], "version":"2"}.
                JSONObject payload = new JSONObject();
                payload.put("heartbeats", heartbeats);
                payload.put("version", "2");
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Bytes flow from JSON through gzip and then base64 into the buffer. URL_SAFE
                // swaps + and / for - and _, NO_WRAP drops line breaks and NO_PADDING drops
                // trailing =, giving a single header-safe line.
                Base64OutputStream base64Stream = new Base64OutputStream(output, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);

                try {
                    GZIPOutputStream gzipStream = new GZIPOutputStream(base64Stream);

                    try {
                        gzipStream.write(payload.toString().getBytes("UTF-8"));
                    } catch (Throwable writeError) {
                        try {
                            gzipStream.close();
                        } catch (Throwable closeError) {
                            writeError.addSuppressed(closeError);
                        }

                        throw writeError;
                    }

                    // Closing gzip writes its trailer and flushes the base64 encoder's final
                    // characters; reading output before this would give truncated data.
                    gzipStream.close();
                } catch (Throwable streamError) {
                    try {
                        base64Stream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }

                    throw streamError;
                }

                base64Stream.close();
                // Base64 output is ASCII, so decoding it as UTF-8 loses nothing.
                return output.toString("UTF-8");
            }
        } catch (Throwable error) {
            throw error;
        }
    }

    private Void storeHeartBeat() {
        synchronized (this) {
            HeartBeatInfoStorage storage = this.storageProvider.get();
            long now = System.currentTimeMillis();
            // One entry per call: the current wall-clock time and the user agent from the platform
            // provider, fetched at call time.
            storage.storeHeartBeat(now, this.platformInfoProvider.get().getUserAgent());
            return null;
        }
    }

    @Override
    public Task<String> getHeartBeatHeader() {
        // While the user is locked, returns an empty header at once without touching storage.
        // Otherwise the payload is built on the executor, and a failure there fails the Task.
        return !UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult("") : Tasks.call(this.executor, () -> {
            return this.buildHeartBeatPayload();
        });
    }

    /**
     * Reports GLOBAL at most as often as storage.shouldSendGlobalHeartBeat allows, and records the
     * send through storage.postHeartBeatCleanUp
     * so the next call sees it.
     */
    @Override
    public synchronized HeartBeatCodeSource.HeartBeat getHeartBeatCode(String sdkName) {
        // Holding the controller lock makes the check and the cleanup a single step relative to
        // other synchronized calls here.
        long now = System.currentTimeMillis();
        HeartBeatInfoStorage storage = this.storageProvider.get();
        if (!storage.shouldSendGlobalHeartBeat(now)) {
            return HeartBeatCodeSource.HeartBeat.NONE;
        } else {
            storage.postHeartBeatCleanUp();
            return HeartBeatCodeSource.HeartBeat.GLOBAL;
        }
    }

    public Task<Void> triggerHeartBeat() {
        // With no consumers nothing is stored, and a completed Task with null is returned.
        if (this.userAgentPublishers.size() <= 0) {
            return Tasks.forResult(null);
        } else {
            return !UserManagerCompat.isUserUnlocked(this.context) ? Tasks.forResult(null) : Tasks.call(this.executor, () -> {
                return this.storeHeartBeat();
            });
        }
    }
}
