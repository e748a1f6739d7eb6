/*
 * Response status extended with file URL data and upload info.
 */
package com.dranetor.consumer.model;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.reports.model.UploadInfo;

public class S3URLInfo extends ResponseStatus {
    public FileURLInfo data;
    public UploadInfo uploadInfo;
}
