/*
 * Pairs a profile ID string with a list of long IDs.
 */
package com.dranetor.consumer.social.model;

import java.util.List;

public class UpdateInterestRequest {

    public String profileId;
    public List<Long> idList;

}
