/*
 * Declares the remote calls for fetching config, adding a device, adding a report and sending
 * logs. fetchConfig and addReport are declared non-null, addDevice reduces its outcome to a
 * boolean, and sendLog returns nothing.
 */
package com.moengage.core.network.remote;

import androidx.annotation.NonNull;

import com.moengage.core.internal.model.NetworkResult;
import com.moengage.core.internal.model.api.ConfigApiRequest;
import com.moengage.core.internal.model.api.DeviceAddRequest;
import com.moengage.core.internal.model.api.LogRequest;
import com.moengage.core.internal.model.api.ReportAddRequest;
import com.moengage.core.internal.model.api.ReportAddResponse;

public interface RemoteDataSource {

    @NonNull
    NetworkResult fetchConfig(@NonNull ConfigApiRequest configApiRequest);

    boolean addDevice(@NonNull DeviceAddRequest deviceAddRequest);

    @NonNull
    ReportAddResponse addReport(@NonNull ReportAddRequest reportAddRequest);

    void sendLog(@NonNull LogRequest logRequest);
}
