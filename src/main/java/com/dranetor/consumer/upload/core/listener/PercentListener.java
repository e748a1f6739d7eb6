/*
 * Request-level progress hook; UploadTask calls it with byte totals and percent.
 */
package com.dranetor.consumer.upload.core.listener;

public interface PercentListener
{

    void onPercent( long total, long currentLength, int percent );
}
