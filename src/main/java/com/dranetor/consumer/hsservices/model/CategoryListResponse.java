/*
 * Gson model holding the servicesList array as HealthServiceResponse items; the list stays null
 * when that key is absent.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.advise.model.HealthServiceResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListResponse {
    @SerializedName("servicesList")
    public List<HealthServiceResponse> healthServicesItemList;
}
