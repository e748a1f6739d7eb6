/*
 * Final outcome of an upload: onSuccess with the parsed value, or onError with a numeric code and
 * message.
 */
package com.dranetor.consumer.upload.core.listener;

import com.dranetor.consumer.upload.core.UploadRequest;

public interface ResponseListener<T>
{

    void onSuccess( UploadRequest request, T data );

    void onError( UploadRequest request, int code, String errorMessage );
}
