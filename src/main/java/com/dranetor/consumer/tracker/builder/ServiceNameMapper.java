/*
 * A single shared Kotlin Function1 that turns a service into its name, used as the transform in
 * the sample-collected join.
 */
package com.dranetor.consumer.tracker.builder;

import com.dranetor.consumer.hsservices.model.ServiceResponseWithSlot;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ServiceNameMapper extends Lambda<CharSequence> implements Function1<ServiceResponseWithSlot, CharSequence> {

    public static final ServiceNameMapper INSTANCE = new ServiceNameMapper();

    ServiceNameMapper() {
        super(1);
    }

    @Override
    public final CharSequence invoke(ServiceResponseWithSlot it) {
        String serviceName = it.getServiceName();
        return serviceName == null ? "" : serviceName;
    }

}
