/*
 * Slot response base that adds a currentTime field and slot status codes to ResponseStatus.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.ResponseStatus;

public class BaseSlotItemResponse extends ResponseStatus {

    public static final transient int VACANT = 0, RESERVE = 1, BLOCK = 2, SHORT_BLOCK = 3;
    public long currentTime;
}
