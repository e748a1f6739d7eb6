/*
 * Sends test answers for a profile; parentProfileId is set from AppPreferences on every
 * construction.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.util.AppPreferences;

import java.util.List;

public class TestsRequest{

    public String profileId;
    public String parentProfileId;

    public List<TestItem> phrAns;

    {
        parentProfileId = AppPreferences.getInstance().getUserId();
    }
}
