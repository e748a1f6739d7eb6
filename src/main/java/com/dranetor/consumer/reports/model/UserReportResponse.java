/*
 * Extends the shared response status with a report id, update time, type and S3 credentials.
 */
package com.dranetor.consumer.reports.model;

import com.dranetor.consumer.model.S3Credential;
import com.dranetor.consumer.ResponseStatus;

public class UserReportResponse extends ResponseStatus {
    public long reportId;
    public long updatedTime;
    public int type;
    public S3Credential s3Credential;
}
