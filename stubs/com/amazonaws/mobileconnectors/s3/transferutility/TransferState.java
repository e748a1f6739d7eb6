// Stand-in for the AWS S3 transfer utility's TransferState
// (com.amazonaws.mobileconnectors.s3.transferutility), which no registry serves here: the states
// of a file transfer that the app reads.
package com.amazonaws.mobileconnectors.s3.transferutility;

/**
 * Only four states here; the AWS SDK's TransferState has more, such as WAITING and PAUSED.
 */
public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    CANCELED,
    FAILED
}
