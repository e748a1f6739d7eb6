// Stand-in for the download library's entry point (lib.download.core.FileUrlParser; shortened as
// l.d.a.i_2, also imported as lib.downloader.core and library.download.core), which no registry
// serves. It downloads for real, over the served OkHttp client.
package lib.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lib.download.core.listener.DownloadStatus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files by URL into the configured folder and tells the listeners how each goes. A URL
 * is downloaded once: asking again while it is queued, running or done does nothing. A file that
 * an earlier run finished is found again by its URL.
 */
public final class FileUrlParser {
    private static final String PART_SUFFIX = ".part";

    private static DownloadConfig config;
    private static OkHttpClient client;
    private static ExecutorService executor;
    private static Handler mainHandler;
    private static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private static final List<DownloadStatus> listeners = new CopyOnWriteArrayList<>();

    private FileUrlParser() {
    }

    /** Sets the library up; called once, before any download. */
    public static synchronized void init(DownloadConfig downloadConfig) {
        config = downloadConfig;
        client = new OkHttpClient.Builder()
                .connectTimeout(downloadConfig.timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(downloadConfig.timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newFixedThreadPool(Math.max(1, downloadConfig.maxParallelDownloads));
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void addListener(DownloadStatus listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(DownloadStatus listener) {
        listeners.remove(listener);
    }

    /**
     * The task known for this URL, or null when the URL was never downloaded. A file that is
     * already in the download folder counts as a finished task.
     */
    public static DownloadTask parse(String url) {
        if (url == null || config == null) {
            return null;
        }
        DownloadTask task = tasks.get(url);
        if (task == null) {
            String path = filePathFor(url);
            if (new File(path).isFile()) {
                task = new DownloadTask(url, path, null, DownloadTask.STATUS_COMPLETED);
                File file = new File(path);
                task.setProgress(file.length(), file.length());
                DownloadTask known = tasks.putIfAbsent(url, task);
                if (known != null) {
                    task = known;
                }
            }
        }
        return task;
    }

    /** The same as {@link #parse(String)}. */
    public static DownloadTask getTask(String url) {
        return parse(url);
    }

    /** The same as {@link #parse(String)}. */
    public static DownloadTask findTask(String url) {
        return parse(url);
    }

    /** Downloads the URL without credentials; a null URL does nothing. */
    public static void download(String url) {
        download(url, null);
    }

    /** The same as {@link #download(String)}. */
    public static void startDownload(String url) {
        download(url, null);
    }

    public static void downloadAll(List<String> urls) {
        for (String url : urls) {
            download(url, null);
        }
    }

    /**
     * Queues the URL for download, sending authToken (when not null) in the Authorization header.
     * A null URL does nothing, and so does a URL that is already queued, running or done.
     */
    public static void download(String url, String authToken) {
        if (url == null) {
            return;
        }
        if (config == null) {
            throw new IllegalStateException("FileUrlParser.init was not called");
        }
        if (parse(url) != null) {
            return;
        }
        final DownloadTask task = new DownloadTask(url, filePathFor(url), authToken, DownloadTask.STATUS_QUEUED);
        task.setProgress(0, -1);
        if (tasks.putIfAbsent(url, task) != null) {
            return;
        }
        notify(task, listener -> {
            listener.onAdded(task);
            listener.onQueued(task);
            listener.onTaskQueued(task);
        });
        executor.execute(() -> run(task));
    }

    private static void run(DownloadTask task) {
        File target = new File(task.getFilePath());
        File part = new File(task.getFilePath() + PART_SUFFIX);
        File folder = target.getParentFile();
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs()) || !folder.canWrite()) {
            tasks.remove(task.getUrl());
            notify(task, listener -> listener.onStorageUnavailable(task));
            return;
        }
        int attempt = 0;
        while (true) {
            try {
                transfer(task, part, attempt > 0);
                if (!part.renameTo(target)) {
                    throw new DownloadStatus.DownloadError("could not move the file to " + target, 0, null);
                }
                task.setStatus(DownloadTask.STATUS_COMPLETED);
                notify(task, listener -> {
                    listener.onCompleted(task);
                    listener.onTaskCompleted(task);
                    listener.onDownloadCompleted(task);
                });
                return;
            } catch (DownloadStatus.DownloadError error) {
                if (attempt >= config.retryCount) {
                    part.delete();
                    tasks.remove(task.getUrl());
                    notify(task, listener -> {
                        listener.onError(task.getUrl(), task, error);
                        listener.onTaskFailed(task.getUrl(), task, error);
                        listener.onDownloadFailed(task.getUrl(), task, error);
                    });
                    return;
                }
                attempt++;
                final int retry = attempt;
                notify(task, listener -> listener.onRetry(task, retry));
            }
        }
    }

    /**
     * Writes the response body into part. On a retry the bytes already in part are kept and only
     * the rest is asked for, when the server answers a range request.
     */
    private static void transfer(DownloadTask task, File part, boolean retrying) throws DownloadStatus.DownloadError {
        long existing = retrying && part.isFile() ? part.length() : 0;
        if (!retrying) {
            part.delete();
        }
        Request.Builder request = new Request.Builder().url(task.getUrl()).get();
        if (task.authToken != null) {
            request.header("Authorization", task.authToken);
        }
        if (existing > 0) {
            request.header("Range", "bytes=" + existing + "-");
        }
        Response response;
        try {
            response = client.newCall(request.build()).execute();
        } catch (IOException | IllegalArgumentException e) {
            throw new DownloadStatus.DownloadError(e.getMessage(), 0, e);
        }
        try {
            if (!response.isSuccessful()) {
                throw new DownloadStatus.DownloadError("HTTP " + response.code() + " " + response.message(), response.code(), null);
            }
            boolean resumed = existing > 0 && response.code() == 206;
            if (!resumed) {
                existing = 0;
            }
            ResponseBody body = response.body();
            long length = body == null ? -1 : body.contentLength();
            long total = length < 0 ? -1 : existing + length;
            task.setStatus(DownloadTask.STATUS_DOWNLOADING);
            task.setProgress(existing, total);
            if (resumed) {
                notify(task, listener -> listener.onResumed(task));
            } else {
                notify(task, listener -> {
                    listener.onStarted(task);
                    listener.onTaskStarted(task);
                    listener.onDownloadStarted(task);
                });
            }
            if (body == null) {
                return;
            }
            long startTime = SystemClock.elapsedRealtime();
            long startBytes = existing;
            long done = existing;
            int lastPercent = -1;
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part, resumed)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    task.setProgress(done, total);
                    long now = SystemClock.elapsedRealtime();
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // One report per percent, or per half second while the size is unknown.
                    if (total > 0 ? percent != lastPercent : now - lastReport >= 500) {
                        lastPercent = percent;
                        lastReport = now;
                        long elapsed = Math.max(1, now - startTime);
                        final float progress = total > 0 ? done * 100f / total : 0f;
                        final long speedKbps = (done - startBytes) * 1000 / elapsed / 1024;
                        notify(task, listener -> {
                            listener.onProgress(task, progress, speedKbps);
                            listener.onTaskProgress(task, progress, speedKbps);
                            listener.onDownloadProgress(task, progress, speedKbps);
                        });
                    }
                }
            } catch (IOException e) {
                throw new DownloadStatus.DownloadError(e.getMessage(), response.code(), e);
            }
        } finally {
            response.close();
        }
    }

    /** The local file of a URL: its last path segment, behind a hash of the whole URL. */
    private static String filePathFor(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "download";
        }
        return new File(config.downloadPath, Integer.toHexString(url.hashCode()) + "_" + name).getAbsolutePath();
    }

    private interface Event {
        void send(DownloadStatus listener);
    }

    private static void notify(DownloadTask task, Event event) {
        Runnable delivery = () -> {
            for (DownloadStatus listener : new ArrayList<>(listeners)) {
                event.send(listener);
            }
        };
        if (config.callbacksOnMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(delivery);
        } else {
            delivery.run();
        }
    }
}
