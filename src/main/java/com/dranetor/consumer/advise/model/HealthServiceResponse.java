/*
 * Extends the doctor model with service and point-of-care data for one provider result, and orders
 * results by the distance field so that a sorted list puts the nearest first. The nested
 * AvailableDays and Time classes describe day-based availability windows.
 */
package com.dranetor.consumer.advise.model;

import com.dranetor.consumer.hsservices.doctor.model.Doctor;
import com.dranetor.consumer.hsservices.doctor.model.EmployeePocMapping;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.model.ReferredByDoctor;
import com.dranetor.consumer.product.model.ServiceResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthServiceResponse  extends Doctor implements Comparable<HealthServiceResponse> {

    /**
     * The JSON key pocDetails fills nearestPocInfo.
     */
    @SerializedName("pocDetails")
    public PocInfo nearestPocInfo;
    public boolean available;
    public long serviceId;
    public List<ServiceResponse> serviceList;
    public List<EmployeePocMapping> employeePocMappingList;

    public double distance;
    public PocInfo employeePocMapping;

    public String serviceName;
    public long parentServiceId;
    public int packageCount;
    public int homeCollections;
    public long serviceType;
    /**
     * Codes for serviceType: 0 for an in-clinic point of care, 1 for a digiroom one.
     */
    public static final int SERVICE_TYPE_INCLINIC_POC = 0;
    public static final int SERVICE_TYPE_DIGIROOM_POC = 1;


    /**
     * Marked transient, so Gson neither writes nor reads it; it only carries a value set in code.
     */
    public transient ReferredByDoctor referredByDoctor;


    /**
     * Double.compare orders by distance, smallest first; for example 1.5 sorts before 3.0, and
     * equal distances return 0.
     */
    @Override
    public int compareTo(HealthServiceResponse another) {
        return Double.compare(this.distance, another.distance);
    }

    public class AvailableDays implements Comparable<AvailableDays> {
        public int day;
        public List<Time> time;

        /**
         * Orders by day number, smallest first, by subtraction; day 2 minus day 5 gives -3, which
         * puts day 2 first.
         */
        @Override
        public int compareTo(AvailableDays another) {
            return this.day - another.day;
        }
    }

    public class Time {
        @SerializedName("from")
        public long from;
        @SerializedName("to")
        public long to;
    }
}
