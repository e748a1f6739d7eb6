/*
 * Request naming one product and the point of care at which to look up its medicine details.
 */
package com.dranetor.consumer.advise.model;

public class MedicineDetailsRequest {

    public long productId;
    public long pocId;
}
