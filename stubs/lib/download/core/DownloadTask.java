// Stand-in for the download library's task (lib.download.core.DownloadTask; shortened as
// l.d.a.e_2, also imported as lib.downloader.core and library.download.core), which no registry
// serves.
package lib.download.core;

import android.net.Uri;

import java.io.File;

/**
 * One file download: its URL, the local file it goes to, its status and how far it has got.
 * Status values: {@link #STATUS_QUEUED} (2, waiting for a free slot), {@link #STATUS_DOWNLOADING}
 * (4) and {@link #STATUS_COMPLETED} (5, the file is on the device). A failed download is
 * forgotten, so the URL can be asked for again.
 */
public final class DownloadTask {
    public static final int STATUS_QUEUED = 2;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;

    private final String url;
    private final String filePath;
    final String authToken;
    private volatile int status;
    private volatile long downloadedBytes;
    private volatile long totalBytes;

    DownloadTask(String url, String filePath, String authToken, int status) {
        this.url = url;
        this.filePath = filePath;
        this.authToken = authToken;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    /** The same as {@link #getUrl()}. */
    public String getFileUrl() {
        return url;
    }

    /** Where the file is (once {@link #STATUS_COMPLETED}) or will be written. */
    public String getFilePath() {
        return filePath;
    }

    /** The local file as a file:// URI string. */
    public String getUri() {
        return Uri.fromFile(new File(filePath)).toString();
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /** Size of the file from the response, or -1 while unknown. */
    public long getTotalBytes() {
        return totalBytes;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setProgress(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
