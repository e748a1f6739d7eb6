/*
 * Response status extended with the saved record's id, its advice id and the update time.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.ResponseStatus;

public class SubmitAdviceResponse extends ResponseStatus {

    public long id;
    public long adviceId;
    public long updatedTime;
}
