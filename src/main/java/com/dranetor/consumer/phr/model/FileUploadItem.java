/*
 * Tracks one file upload: its id, name, text and int progress, and the AWS S3 transfer state.
 */
package com.dranetor.consumer.phr.model;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

public class FileUploadItem{

    public int id;
    public String fileName;
    public String percentage;
    public String bytes;
    public int progress;
    public TransferState state;

}
