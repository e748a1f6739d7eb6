/*
 * Carries one order's rating between the rating screens and the rating service: Gson fills the
 * private fields from the review response, and the same object is serialized back as the body when
 * a rating is submitted.
 */
package com.dranetor.consumer.rating.model;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.phr.model.PHRModule;

import java.util.List;

public final class UserRating extends ResponseStatus {
    private String comments;
    private String orderId;
    private String profileId;
    private List<? extends PHRModule.Question> questions;
    private int rating;
    private int status;

    public final String getComments() {
        return this.comments;
    }

    public final String getOrderId() {
        return this.orderId;
    }

    public final String getProfileId() {
        return this.profileId;
    }

    /**
     * The cast is unchecked and returns the stored list itself, not a copy. Only rating and status
     * have setters, so the other fields come from deserialization.
     */
    public final List<PHRModule.Question> getQuestions() {
        return (List<PHRModule.Question>) this.questions;
    }

    public final int getRating() {
        return this.rating;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setRating(int value) {
        this.rating = value;
    }

    public final void setStatus(int i) {
        this.status = i;
    }
}
