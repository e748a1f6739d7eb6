package com.dranetor.consumer.upload.core.engine;

import com.dranetor.consumer.upload.core.UploadRequest;
import com.dranetor.consumer.upload.core.listener.ProgressListener;

import java.io.IOException;

/**
 * Performs the transport for a request and returns the response body, or throws IOException.
 */
public abstract class UploadEngine
{

    /**
     * Perform the upload request.
     * @param request Request description
     * @param progressListener Progress listener
     * @return Response body
     * @throws IOException if the upload fails
     */
    public abstract String execute( UploadRequest request, ProgressListener progressListener ) throws IOException;
}
