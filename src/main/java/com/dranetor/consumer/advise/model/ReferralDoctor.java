/*
 * A category item extended with the referred doctor's details and the name of that doctor's point
 * of care.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

public class ReferralDoctor extends CategoryItemResponse {

    public HealthServiceResponse doctorDetail;

    public String pocName;
}
