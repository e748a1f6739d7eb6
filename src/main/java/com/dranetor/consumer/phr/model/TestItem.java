/*
 * Holds one test value with its id, owner and update time.
 */
package com.dranetor.consumer.phr.model;

public class TestItem {

    public long id;
    public String value;
    public String userId;
    public long updatedTime;
}
