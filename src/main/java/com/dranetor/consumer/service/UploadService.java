/*
 * Base class for background file uploads. uploadFiles fills each file's name and MIME type, and
 * uploadFile sends the file to FileUploader. When FileUploader calls back through onUploaded,
 * startUpload records the upload under the hash code of its local path and passes it to
 * UploadManager. Manager callbacks update the upload's state and notify the registered listeners.
 * On success they also call the subclass hook onUploadCompleted and drop the entry. Each subclass
 * is a singleton that configures the shared UploadManager in its constructor.
 */
package com.dranetor.consumer.service;

import android.util.LongSparseArray;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.FileUtils;
import com.dranetor.consumer.reports.model.UploadInfo;
import com.dranetor.consumer.storage.upload.file.FileUploader;
import com.dranetor.consumer.upload.core.UploadConfiguration;
import com.dranetor.consumer.upload.core.UploadManager;
import com.dranetor.consumer.upload.core.UploadRequest;
import com.dranetor.consumer.upload.core.parser.ResultParser;
import com.dranetor.consumer.upload.core.parser.UploadResult;
import com.dranetor.consumer.upload.core.listener.ResponseListener;
import com.dranetor.consumer.util.NumberUtils;
import com.vijayadiagnostic.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;

public abstract class UploadService implements FileUploader.UploadListener {
    /**
     * Static, so every subclass's getInstance synchronizes on this one object.
     */
    protected static final Object LOCK = new Object();
    /**
     * The copy-on-write set lets listeners be added or removed while callbacks are iterating, and
     * a listener added twice is stored once.
     */
    Set<UploadListener> listeners = new CopyOnWriteArraySet();
    /**
     * Holds uploads that are in flight, keyed by localFilePath.hashCode(). Only a successful
     * upload removes its entry; canceled ones stay.
     */
    LongSparseArray<UploadInfo> uploads = new LongSparseArray();

    public interface UploadListener {
        void onUploadFailed(UploadInfo uploadInfo, String str);

        void onUploadSucceeded(UploadInfo uploadInfo);

        void onFileUpdated(UploadInfo uploadInfo);
    }

    /**
     * This parser treats every upload response as a success with a null message, whatever the body
     * holds.
     */
    public static class DefaultUploadConfig extends ResultParser {

        @Override
        public UploadResult<String> parse(final String res) {
            return new UploadResult<String>(res) {

                @Override
                public String getMessage() {
                    return null;
                }

                @Override
                public boolean isSuccess() {
                    return true;
                }
            };
        }
    }


    /**
     * Registers the upload under the hash code of its local path and hands it to the upload manager.
     * @param uploadInfo   The instance of UploadInfo corresponding to the file to upload.
     */
    private void startUpload(UploadInfo uploadInfo) {
        // The key is the int hash code of the path, widened to long. Its decimal string, for
        // example "-123" for hash -123, is the request id that the callbacks pass to
        // NumberUtils.parseInt to find this entry again.
        uploads.put(uploadInfo.localFilePath.hashCode(), uploadInfo);
        UploadManager.getInstance().upload(new HashMap<>(), String.valueOf(uploadInfo.localFilePath.hashCode()),
                uploadInfo.localFilePath, uploadInfo.mimeType, uploadInfo.signedURl, new ResponseListener() {
            /**
             * On failure the upload is retried up to three times; after that it is marked as canceled
             * and all registered upload listeners are notified with the error message.
             */
            @Override
            public void onError(UploadRequest uploadPath, int uniqueRequestCode, String message) {
                UploadInfo object = uploads.get(NumberUtils.parseInt(uploadPath.getId()));
                // Starting at zero, the counter retries at 0, 1 and 2 and reaches 3. The fourth
                // failure takes the else branch.
                if (object.noOfRetry <= 2) {
                    object.noOfRetry++;
                    startUpload(uploadInfo);
                } else {
                    object.state = TransferState.CANCELED;
                    for (UploadListener listener : listeners) {
                        // The message joins a localized error text with the manager's message in
                        // brackets.
                        listener.onUploadFailed(object, HSApplication.getInstance().getString(R.string.msg_err_no_data) + " [" + message + " ]");
                    }
                }
            }

            /**
             * On successful upload of the file call onUploadSucceed of all the registered upload listeners,
             * call onUploadCompleted and remove the file from upload queue.
             */
            @Override
            public void onSuccess(UploadRequest filePath, Object data) {
                // The lookup happens before the removal below, so listeners and the subclass hook
                // see the entry while it is still registered.
                UploadInfo object = uploads.get(NumberUtils.parseInt(filePath.getId()));
                object.state = TransferState.COMPLETED;
                for (UploadListener listener : listeners) {
                    listener.onUploadSucceeded(object);
                }
                // The subclass hook runs after every listener has been told of the success.
                onUploadCompleted(object);
                uploads.remove(NumberUtils.parseInt(filePath.getId()));
            }
        });
    }

    protected abstract void onUploadCompleted(UploadInfo uploadInfo);


    @Override
    public void onUploaded(UploadInfo uploadInfo) {
        startUpload(uploadInfo);
    }

    @Override
    public void onUploadFailed(ResponseException error) {

    }

    /**
     * FileUploader reports back either onUploaded, which leads into startUpload, or a failure. A
     * failure here is final: there is no retry, and the upload is canceled and reported to all
     * listeners.
     */
    protected void uploadFile(final UploadInfo uploadInfo) {
        new FileUploader().upload(uploadInfo, new FileUploader.UploadListener() {
            @Override
            public void onUploaded(UploadInfo info) {
                UploadService.this.onUploaded(info);
            }

            @Override
            public void onUploadFailed(ResponseException error) {
                uploadInfo.state = TransferState.CANCELED;
                for (UploadService.UploadListener listener : listeners) {
                    listener.onUploadFailed(uploadInfo, HSApplication.getInstance().getString(R.string.msg_err_no_data) + " [" + error.getMessage() + " ]");
                }
            }
        });
    }

    /**
     * Sets fileName and mimeType from the local file before each hand-off, because startUpload
     * later passes mimeType to UploadManager. Each item is started independently, and an empty
     * list does nothing.
     */
    public void uploadFiles(List<UploadInfo> uploadInfoList) {
        Iterator it = uploadInfoList.iterator();
        while (it.hasNext()) {
            UploadInfo uploadInfo = (UploadInfo) it.next();
            File file = new File(uploadInfo.localFilePath);
            uploadInfo.fileName = file.getName();
            uploadInfo.mimeType = FileUtils.getMimeType(file);
            uploadFile(uploadInfo);
        }
    }

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Scans every upload still held in the map and collects those whose id equals the argument.
     * The result is a new list, empty when nothing matches.
     */
    public List<UploadInfo> getUploadsById(long j) {
        List arrayList = new ArrayList();
        int size = uploads.size();
        for (int i = 0; i < size; i++) {
            if (uploads.valueAt(i).id == j) {
                arrayList.add(uploads.valueAt(i));
            }
        }
        return arrayList;
    }


    /**
     * Each subclass constructor calls this, so UploadManager.init runs once for each service
     * singleton that is created. It installs the always-successful parser and a fixed pool of ten
     * threads.
     */
    void configureUploader() {
        UploadConfiguration.Builder builder = new UploadConfiguration.Builder(HSApplication.getInstance());
        builder.setHttpStack(new DefaultUploadConfig());
        builder.setCorePoolSize(5);
        builder.setMaxPoolSize(4);
        builder.setExecutor(Executors.newFixedThreadPool(10));
        UploadManager.getInstance().init(builder.build());
    }

}
