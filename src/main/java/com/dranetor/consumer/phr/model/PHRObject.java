/*
 * Extends ResponseStatus with a profile's PHR modules, its type, and its creation and update
 * times.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.ResponseStatus;

import java.util.List;

public class PHRObject extends ResponseStatus{
    public String profileId;
    public long phrType;
    public List<PHRModule> phr;
    public long createdTime;
    public long updatedTime;
}
