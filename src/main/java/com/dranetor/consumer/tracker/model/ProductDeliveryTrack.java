/*
 * Gson-mapped model of a pharmacy or product order's delivery tracking: timestamps, the assigned
 * employee, the doctor, the cart item and payment amounts. actionStatus and orderRequest hold int
 * codes from the nested ActionStatus and OrderRequest groups.
 */
package com.dranetor.consumer.tracker.model;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.basket.model.CartItem;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProductDeliveryTrack {

    public long pickupTime, pickupDate, date, orderDate, deliveryTime;
    public boolean isChecked, doctorAdvise;
    public String empFirstName, empLastName, remarks;
    public long reportUpdatedEmpId, reportId;
    /**
     * The JSON key employeeAccepted is read into employeeAcceptedId.
     */
    @SerializedName("employeeAccepted")
    public long employeeAcceptedId;
    public HealthServiceResponse doctorDetail;

    /**
     * Holds an ActionStatus code from 0 to 16; nothing in this class checks the range.
     */
    public int actionStatus;
    public CartItem cartItem;
    public double amountPaid, amountToBePaid;


    /**
     * Holds an OrderRequest code: 0 for pharmacy, 1 for product.
     */
    public int orderRequest;
    public int noOfDays;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderRequest {

        int PHARMACY = 0;
        int PRODUCT = 1;

    }

    /**
     * All codes are declared in one statement in rising order from 0; source retention keeps only
     * the int values after the build, not the names.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionStatus {
        int NEW = 0, COMPLETED = 1,
                PENDING_CUSTOMER_APPROVAL = 2, CUSTOMER_APPROVED = 3,
                REJECTED = 4,
                CANCELLED = 5,
                VENDOR_DELIVERY_INITIATED = 6,
                PENDING_VENDOR_DELIVERY_APPROVAL = 7, VENDOR_APPROVED = 8,
                VENDOR_REJECTED = 9, CUSTOMER_RETURN_REQESTED = 10,
                VENDOR_RETURN_COLLECTION_INITIATED = 11,
                PRODUCT_OUT_FOR_DELIVERY = 12,
                PRODUCT_DELIVERED = 13,
                PRODUCT_LIVE = 14,
                PRODUCT_INITIATE_DELIVERY = 15,
                DELIVERY_UPDATE = 16;
    }

    /**
     * These reuse 5 and 6, which ActionStatus also uses for CANCELLED and
     * VENDOR_DELIVERY_INITIATED, so a plain int cannot tell the two groups apart.
     */
    public final static int ORDER_COMPLETED = 5, ORDER_PENDING = 6;

}
