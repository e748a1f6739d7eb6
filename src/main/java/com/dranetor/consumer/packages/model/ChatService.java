/*
 * Groups a service's chat counts, frequency limit and instances in public fields.
 */
package com.dranetor.consumer.packages.model;

import java.util.List;

public class ChatService {
    public long serviceId;

    public int chatCount;
    public int chatFrequencyDaysLimit;
    public int chatCompleted;
    public List<UserHsPackage.Instance> instances;
}
