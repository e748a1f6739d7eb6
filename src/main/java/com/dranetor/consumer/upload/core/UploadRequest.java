/*
 * Carries one upload's arguments from UploadManager to an UploadTask. The constructor stores them,
 * there are no setters, and the getters hand back the same references, so a caller that later
 * changes the form map changes what this request returns.
 */
package com.dranetor.consumer.upload.core;

import com.dranetor.consumer.upload.core.listener.PercentListener;
import com.dranetor.consumer.upload.core.listener.ResponseListener;

import java.util.Map;

/**
 * Holds everything one upload needs: form fields, file, type, target URL and listeners.
 */
public class UploadRequest {

    private Map<String, String> formParams;

    private String filePath;

    /**
     * Not set by the constructor and absent from toString.
     */
    private String fileName;

    private String mimeType;

    private String url;

    /**
     * Filled from the constructor's id argument; the manager uses the same id, with the file path,
     * to spot a queued duplicate.
     */
    private String uploadId;

    private ResponseListener apiCallback;

    private PercentListener progressListener;

    private UploadComponents uploadOptions;

    /**
     * uploadOptions is stored and returned by getUploadOptions.
     */
    public UploadRequest(Map<String, String> formParams, String id, String filePath, String mimeType,
                       String url,ResponseListener apiCallback, PercentListener progressListener, UploadComponents uploadOptions) {
        // No argument is checked, so any of them may be null here.
        this.formParams = formParams;
        this.uploadId = id;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.url = url;
        this.apiCallback = apiCallback;
        this.progressListener = progressListener;
        this.uploadOptions = uploadOptions;
    }

    public ResponseListener getApiCallback() {
        return apiCallback;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public String getId() {
        return uploadId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public PercentListener getProgressListener() {
        return progressListener;
    }

    /**
     * fileName is never set here, so this returns the file path.
     */
    public String getFileName() {
        // The trim means a name of only spaces would fall back to filePath as well.
        if (this.fileName == null || this.fileName.trim().equals("")) {
            return filePath;
        }
        return fileName;
    }

    public UploadComponents getUploadOptions() {
        return uploadOptions;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // The label reads FileUploadInfo and the map appears as formParamMap; the output holds the
        // full form map and the listeners' own toString text.
        return "FileUploadInfo{" +
                "apiCallback=" + apiCallback +
                ", formParamMap=" + formParams +
                ", id='" + uploadId + '\'' +
                ", filePath='" + filePath + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", url='" + url + '\'' +
                ", progressListener=" + progressListener +
                ", uploadOptions=" + uploadOptions +
                '}';
    }
}
