/*
 * Calls FamilyDetailsRequest.onResponse directly with JSON bodies and collects the listener's
 * callbacks in lists. One test checks the field mapping and the age worked out from a dob given in
 * milliseconds. The other checks that an empty body becomes a single error with code 500.
 */
package com.dranetor.consumer.consent.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.request2.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * My profile, family members: the family-details request that ProfileApi.fetchProfiles
 * sends parses the members and works out each one's age from the date of birth.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyDetailsRequestTest {

    /**
     * No queue is involved: the test answers the request object itself, so only parsing and age
     * calculation are exercised.
     */
    @Test
    public void familyMembersAreParsedWithTheirAge() {
        final List<Profile> got = new ArrayList<>();
        final List<ResponseException> errors = new ArrayList<>();
        BaseRequest.Listener<List<Profile>> listener = new BaseRequest.Listener<List<Profile>>() {
            @Override public void onSuccess(List<Profile> response) { got.addAll(response); }
            @Override public void onError(ResponseException error) { errors.add(error); }
        };
        // dob is now minus 7 years, 2 months and 1 day. The extra day keeps the age strictly past
        // 7 years 2 months whatever day the test runs, so the expected 7 and 2 are stable.
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -7);
        dob.add(Calendar.MONTH, -2);
        dob.add(Calendar.DATE, -1);
        // The second member has no lName or gender, which shows that missing fields do not stop
        // the list from parsing.
        new FamilyDetailsRequest("11", listener).onResponse("[{\"profileId\":\"11\",\"fName\":\"Asha\","
                + "\"lName\":\"Rao\",\"relationShip\":1,\"gender\":\"F\",\"dob\":" + dob.getTimeInMillis() + "},"
                + "{\"profileId\":\"12\",\"fName\":\"Ravi\",\"relationShip\":3,\"dob\":" + dob.getTimeInMillis() + "}]");

        assertEquals(0, errors.size());
        assertEquals(2, got.size());
        // Members keep the order of the JSON array, so index 0 is profile 11.
        Profile child = got.get(0);
        assertEquals("11", child.profileId);
        // The body's fName and lName arrive as firstName and lastName.
        assertEquals("Asha", child.firstName);
        assertEquals("Rao", child.lastName);
        assertEquals(1, child.relationShip);
        // age is filled in during parsing, not left null.
        assertNotNull(child.age);
        assertEquals(7, child.age.years);
        assertEquals(2, child.age.months);
        assertEquals("12", got.get(1).profileId);
    }

    @Test
    public void aStatusErrorInTheBodyIsReportedAsAnError() {
        final List<ResponseException> errors = new ArrayList<>();
        new FamilyDetailsRequest("11", new BaseRequest.Listener<List<Profile>>() {
            @Override public void onSuccess(List<Profile> response) { }
            @Override public void onError(ResponseException error) { errors.add(error); }
        }).onResponse("");
        // An empty body is reported through onError exactly once, with code 500, rather than as an
        // empty success.
        assertEquals(1, errors.size());
        assertEquals(500, errors.get(0).getErrorCode());
    }
}
