/*
 * Doctor-given immunization advice within one category and service, listing items from the JSON
 * key adviceList along with the doctor's details.
 */
package com.dranetor.consumer.advise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorImmunizationDetailsResponse extends SubTypeAdvise {
    public long categoryId;
    public String categoryName;
    public HealthServiceResponse doctorDetails;
    @SerializedName("adviceList")
    public List<ImmunizationItem> immunizationAdviceList;
    public long serviceId;
    public String serviceName;
}
