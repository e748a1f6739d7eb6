package com.dranetor.consumer.storage.upload.file;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.FileURLInfo;
import com.dranetor.consumer.model.S3URLInfo;
import com.dranetor.consumer.reports.model.UploadInfo;
import com.dranetor.consumer.upload.UploadUrlRequest;

import kotlin.jvm.internal.Intrinsics;

public final class FileUploader extends BaseService implements BaseRequest.Listener<S3URLInfo> {

    private UploadListener listener;

    public interface UploadListener {
        void onUploadFailed(ResponseException exception);

        void onUploaded(UploadInfo uploadInfo);
    }

    public final UploadListener getListener() {
        return listener;
    }

    public final void upload(UploadInfo info, UploadListener uploadListener) {
        Intrinsics.checkNotNullParameter(info, "info");
        // Only one listener is held, so starting a second upload before the first finishes sends
        // both results to the newer listener.
        this.listener = uploadListener;
        final UploadUrlRequest uploadUrlRequest = new UploadUrlRequest(info, this);
        uploadUrlRequest.addToRequestQueue();
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        UploadListener listener = this.listener;
        if (listener != null) {
            listener.onUploadFailed(exception);
        }
    }

    @Override
    public void onSuccess(S3URLInfo response) {
        Intrinsics.checkNotNullParameter(response, "response");
        FileURLInfo data = response.data;
        // A missing or invalid payload is reported as a 404 failure, so listeners see one failure
        // path for both network errors and bad data.
        if (data == null || !data.isValid()) {
            onError(new ResponseException(404));
            return;
        }

        // Mutates the UploadInfo passed to upload(), since the request attached that same object;
        // the caller's instance ends up holding both URLs.
        response.uploadInfo.signedURl = data.signedUrl;
        response.uploadInfo.fileURL = data.fileUrl;
        final UploadListener listener = this.getListener();
        if (listener != null) {
            listener.onUploaded(response.uploadInfo);
        }
    }
}
