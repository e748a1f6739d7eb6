/*
 * Groups the medication advice responses of one order with its status, sub-type, invoice id and
 * the points of care it was routed to and from.
 */
package com.dranetor.consumer.advise.model;

import java.util.List;

public class PharmacyAdvises {
    public long adviseGeneratedTime;
    public long parentProfileId;
    public List<MedicationAdviceDetailsResponse> pharmacyAdviceList;
    public List<BasePocDetails> routedToPoc;
    public BasePocDetails routedFromPoc;
    public int status;
    public int subTypeId;
    public String invoiceId;
}
