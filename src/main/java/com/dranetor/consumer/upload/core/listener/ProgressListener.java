/*
 * Raw byte-count progress that ProgressRequestBody reports while the body is written.
 */
package com.dranetor.consumer.upload.core.listener;

public interface ProgressListener
{

    void onProgress( long currentBytes, long contentLength );
}
