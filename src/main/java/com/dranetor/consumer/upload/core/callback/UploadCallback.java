/*
 * Observer attached to an UploadTask; receives percent progress and reports whether finished.
 */
package com.dranetor.consumer.upload.core.callback;

public interface UploadCallback
{

    int getProgress();

    boolean isFinished();

    boolean onProgress( int progress );
}
