/*
 * Carries user package, service and doctor ids as public fields.
 */
package com.dranetor.consumer.packages.model;

public class ChatUsageInfoRequest {
    public long userPackageId;
    public long serviceId;
    public String doctorId;
}
