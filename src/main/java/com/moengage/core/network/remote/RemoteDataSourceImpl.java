/*
 * Implements RemoteDataSource by passing each request to ApiManager. For config, device and report
 * calls, the raw response then goes through one ResponseParser, created per instance, which turns
 * it into the type the interface declares. sendLog skips parsing.
 */
package com.moengage.core.network.remote;

import androidx.annotation.NonNull;

import com.moengage.core.internal.model.NetworkResult;
import com.moengage.core.internal.model.api.ConfigApiRequest;
import com.moengage.core.internal.model.api.DeviceAddRequest;
import com.moengage.core.internal.model.api.LogRequest;
import com.moengage.core.internal.model.api.ReportAddRequest;
import com.moengage.core.internal.model.api.ReportAddResponse;
import com.moengage.core.parser.ResponseParser;

public final class RemoteDataSourceImpl implements RemoteDataSource {

    private final ApiManager apiManager;
    private final ResponseParser responseParser;

    public RemoteDataSourceImpl(@NonNull ApiManager apiManager) {
        this.apiManager = apiManager;
        // The parser is built here rather than passed in, so callers supply only the ApiManager.
        this.responseParser = new ResponseParser();
    }

    @NonNull
    @Override
    public NetworkResult fetchConfig(@NonNull ConfigApiRequest configApiRequest) {
        return responseParser.parse(apiManager.fetchConfig(configApiRequest));
    }

    @Override
    public boolean addDevice(@NonNull DeviceAddRequest deviceAddRequest) {
        // The parser alone decides success. Any other detail of the response is dropped.
        return responseParser.isSuccess(apiManager.addDevice(deviceAddRequest));
    }

    @NonNull
    @Override
    public ReportAddResponse addReport(@NonNull ReportAddRequest reportAddRequest) {
        return responseParser.toResultStatus(apiManager.addReport(reportAddRequest));
    }

    @Override
    public void sendLog(@NonNull LogRequest logRequest) {
        // The result of the log call is not read, so the caller gets no signal of failure.
        apiManager.sendLog(logRequest);
    }
}
