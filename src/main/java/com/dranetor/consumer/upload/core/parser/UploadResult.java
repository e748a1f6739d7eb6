/*
 * Parsed outcome: value goes to onSuccess, while isSuccess false makes UploadTask report code 2.
 */
package com.dranetor.consumer.upload.core.parser;

public abstract class UploadResult<T>
{

    public T value;

    public UploadResult( T value )
    {
        this.value = value;
    }

    public abstract boolean isSuccess();

    public abstract String getMessage();
}
