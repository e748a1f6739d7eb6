/*
 * Extends ServiceResponse with consultation fees for each mode (walk-in, video now, video later,
 * digital), an original price that starts at 0, and a schedule id.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.product.model.ServiceResponse;

public class ServiceResponseWithSlot extends ServiceResponse {
    public double walkinConsultationFee;
    public double videoNowConsultationFee;
    public double videoLaterConsultationFee;
    public double originalPrice = 0;
    public long scheduleId;
    public double digiConsultationFee;

}
