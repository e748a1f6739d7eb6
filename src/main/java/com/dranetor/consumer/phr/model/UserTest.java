/*
 * Holds profile and address ids and an int status, plus reject and accept constants of 0 and 1.
 */
package com.dranetor.consumer.phr.model;

public class UserTest {
    public static final int REQUEST_TYPE_REJECT = 0;
    public static final int REQUEST_TYPE_ACCEPT = 1;

    public String profileId;
    public long addressId;
    public long parentProfileId;
    public int status;
}
