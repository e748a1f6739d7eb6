/*
 * Confirmation body pairing an advice id and a status with the nested accept/reject request.
 */
package com.dranetor.consumer.advise.model;

public class AdviseConfirmationRequest {
    public long adviceId;
    public AdviceAcceptRejectRequest consumerApprovalRequest;
    public int status;
}
