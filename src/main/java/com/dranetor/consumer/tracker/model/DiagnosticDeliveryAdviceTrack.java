/*
 * Gson-mapped model of a diagnostic order's tracking details. It adds pickup and order timestamps,
 * employee names, payment amounts and a service list to the invoice fields it inherits, and
 * sampleCollectionStatus holds one of the CollectionStatus codes.
 */
package com.dranetor.consumer.tracker.model;

import com.dranetor.consumer.basket.model.InvoiceBaseDetails;
import com.dranetor.consumer.hsservices.model.ServiceResponseWithSlot;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DiagnosticDeliveryAdviceTrack extends InvoiceBaseDetails {

    public long pickupTime, pickupDate, date, orderDate;
    public boolean isChecked, doctorAdvise;
    public String empFirstName, empLastName, remarks;
    public long reportUpdatedEmpId, reportId;
    /**
     * The JSON key employeeAccepted is read into employeeAcceptedId.
     */
    @SerializedName("employeeAccepted")
    public long employeeAcceptedId;
    public int sampleCollectionStatus;

    public double amountPaid, amountToBePaid;

    public List<ServiceResponseWithSlot> serviceList;

    /**
     * Source retention means this annotation is not kept in class files; the codes stay plain
     * ints, and nothing here checks that a value is in 0 to 11.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CollectionStatus {

        int PHLEBO_UNASSIGNED = 0;
        int COLLECT_SAMPLE = 1;
        int COLLECTED = 2;
        int MODIFIED = 3;
        int REJECTED = 4;
        int COLLECTION_PENDING = 5;
        int UPDATE_SAMPLES = 6;
        int ACCEPTED = 7;
        int NOT_ACCEPTED = 8;
        int DELIVERED = 9;
        int PHLEBO_REACHED = 10;
        int PHLEBO_JOURNEY_STARTED = 11;

    }

    /**
     * These two constants reuse 5 and 6, the same values as COLLECTION_PENDING and UPDATE_SAMPLES,
     * but they sit outside the annotation.
     */
    public final static int ORDER_COMPLETED = 5, ORDER_PENDING = 6;

}
