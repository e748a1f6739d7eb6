/*
 * Requests the home consultation categories with serviceType fixed at 5, using the bodiless
 * CategoryListRequest constructor with method argument 1. String.format yields
 * consumercontroller/gethomeconsultationservices?serviceType=5.
 */
package com.dranetor.consumer.servicecategory.request;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request.CategoryListRequest;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class HomeConsultationServicesRequest extends CategoryListRequest {
    public HomeConsultationServicesRequest(final BaseRequest.Listener<List<CategoryItemResponse>> listener) {
        super(String.format("consumercontroller/gethomeconsultationservices?serviceType=%d",
                5), 1, listener);
    }
}
