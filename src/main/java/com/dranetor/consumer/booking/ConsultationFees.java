/*
 * Looks up a doctor's fees at one point of care from a HealthServiceResponse. Each public getter
 * turns the optional PocInfo into its pocId, asks findPocServiceResponse for the matching service
 * entry, and reads one fee or price field from it. Whenever any link in the lookup is missing, the
 * getter returns 0.0. No state is kept between calls.
 */
package com.dranetor.consumer.booking;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.hsservices.doctor.model.EmployeePocMapping;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.ServiceResponseWithSlot;

import java.util.Iterator;
import java.util.List;

public final class ConsultationFees {
    public static final double getVideoLaterFee(HealthServiceResponse
                                                        healthServiceResponse, PocInfo pocInfo) {
        // A null pocInfo becomes a null pocId, which findPocServiceResponse never matches, so the
        // fee is 0.0.
        ServiceResponseWithSlot findPocServiceResponse = findPocServiceResponse(healthServiceResponse,
                pocInfo == null ? null : Long.valueOf(pocInfo.pocId));
        return findPocServiceResponse == null ? 0.0d : findPocServiceResponse.videoLaterConsultationFee;
    }

    public static final double getVideoNowFee(HealthServiceResponse healthServiceResponse, PocInfo pocInfo) {
        ServiceResponseWithSlot findPocServiceResponse = findPocServiceResponse(healthServiceResponse,
                pocInfo == null ? null : Long.valueOf(pocInfo.pocId));
        return findPocServiceResponse == null ? 0.0d : findPocServiceResponse.videoNowConsultationFee;
    }

    /**
     * Searches in two steps: first for the employee mapping whose pocId equals the given id, then,
     * inside that mapping's serviceList, for the entry whose serviceId equals
     * healthServiceResponse.serviceId. Only the first match of each step is used. It returns null
     * if the response, either list, or either match is missing.
     */
    private static final CategoryItemResponse findPocServiceResponse(
            HealthServiceResponse healthServiceResponse, Long pocId) {
        Object obj = null;
        if (healthServiceResponse == null) {
            return null;
        }
        List<EmployeePocMapping> list = healthServiceResponse.employeePocMappingList;
        if (list == null) {
            return null;
        }

        PocInfo pocInfo = null;
        for (EmployeePocMapping employeePocMapping : list) {
            // A null pocId skips every mapping, so the lookup ends with null below.
            if (pocId != null && pocId.longValue() == employeePocMapping.pocId) {
                pocInfo = employeePocMapping;
                break;
            }
        }

        if (pocInfo == null) {
            return null;
        }
        Iterable<CategoryItemResponse> iterable = pocInfo.serviceList;
        if (iterable == null) {
            return null;
        }
        Iterator<CategoryItemResponse> iterator = iterable.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            // For example, with serviceId 42 and entries 17, 42 and 42, the second entry is
            // returned and the third is never examined.
            Object next = iterator.next();
            if (healthServiceResponse.serviceId == ((CategoryItemResponse)
                    next).getServiceId()) {
                obj = next;
                break;
            }
        }
        return (CategoryItemResponse) obj;
    }

    public static final double getOriginalPrice(HealthServiceResponse healthServiceResponse, PocInfo pocInfo) {
        ServiceResponseWithSlot findPocServiceResponse = findPocServiceResponse(healthServiceResponse,
                pocInfo == null ? null : Long.valueOf(pocInfo.pocId));
        return findPocServiceResponse == null ? 0.0d : findPocServiceResponse.originalPrice;
    }

    public static final double getWalkinFee(
            HealthServiceResponse healthServiceResponse, PocInfo pocInfo) {
        ServiceResponseWithSlot findPocServiceResponse = findPocServiceResponse(healthServiceResponse, pocInfo == null ? null : Long.valueOf(pocInfo.pocId));
        return findPocServiceResponse == null ? 0.0d : findPocServiceResponse.walkinConsultationFee;
    }
}
