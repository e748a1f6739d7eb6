/*
 * Names who made an update, with their title and the update time.
 */
package com.dranetor.consumer.phr.model;

public class UpdatedBy{
    public String title;
    public String firstName;
    public String lastName;
    public long updatedTime;
}
