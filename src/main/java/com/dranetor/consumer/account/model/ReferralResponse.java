/*
 * Referral reply that adds the JSON id and name, renamed to referralId and referralName, to the
 * inherited status fields.
 */
package com.dranetor.consumer.account.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.ResponseStatus;

public class ReferralResponse extends ResponseStatus {
    @SerializedName("id")
    public long referralId;
    @SerializedName("name")
    public String referralName;
}
