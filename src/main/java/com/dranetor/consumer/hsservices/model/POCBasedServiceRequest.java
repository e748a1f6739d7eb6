/*
 * HSServicesRequest with a schedule id, a filtered service id and a filter-by-ids flag; the parent
 * constructor first seeds brand, POC, pin code and size 50. Both ids are boxed Longs starting at
 * 0L, so their setters may store null.
 */
package com.dranetor.consumer.hsservices.model;

public final class POCBasedServiceRequest extends HSServicesRequest {

    private Long scheduleId = 0L ;
    private Long filteredServiceId = 0L;
    private boolean filterByIds;


    public final boolean getFilterByIds() {
        return filterByIds;
    }

    public final Long getFilteredServiceId() {
        return filteredServiceId;
    }

    public final Long getScheduleId() {
        return scheduleId;
    }

    public final void setFilterByIds(boolean filterByIds) {
        this.filterByIds = filterByIds;
    }

    public final void setFilteredServiceId(Long filteredServiceId) {
        this.filteredServiceId = filteredServiceId;
    }

    public final void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }
}
