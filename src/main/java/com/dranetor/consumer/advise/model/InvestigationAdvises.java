/*
 * Holds one investigation advice order with its status and the points of care it was routed to and
 * from; all its fields are package-private.
 */
package com.dranetor.consumer.advise.model;

import java.util.List;

public class InvestigationAdvises {
    long adviseGeneratedTime;
    long parentProfileId;
    long orderId;
    int status;
    List<BasePocDetails> routedToPoc;
    List<BasePocDetails> routedFromPoc;
}
