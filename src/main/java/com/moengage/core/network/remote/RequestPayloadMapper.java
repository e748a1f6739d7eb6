/*
 * Turns device-add and config requests into JSON bodies with JsonObjectBuilder. buildDeviceAddJson
 * starts from the payload's base JSON and adds query params and a meta object. buildMetaJson fills
 * that meta object and nests the tracking preference built by buildTrackingJson. buildConfigJson
 * holds the query params and adds meta only when integrations are present. Both public methods
 * declare JSONException.
 */
package com.moengage.core.network.remote;

import androidx.annotation.NonNull;

import com.moengage.core.internal.model.SyncStatus;
import com.moengage.core.internal.model.api.ConfigApiRequest;
import com.moengage.core.internal.model.api.DeviceAddRequest;
import com.moengage.core.internal.model.device.DeviceMeta;
import com.moengage.core.internal.utils.JsonObjectBuilder;
import com.moengage.core.internal.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps requests to the remote data source to corresponding query parameters and
 * JSON payload.
 */
public final class RequestPayloadMapper {

    @NonNull
    private JSONObject buildTrackingJson(@NonNull SyncStatus syncStatus) {
        JsonObjectBuilder trackPrefBuilder = new JsonObjectBuilder();
        // The flag is the inverse of tracking: tracking enabled gives false, and tracking disabled
        // gives true.
        trackPrefBuilder.putBoolean(
                "e_t_p", !syncStatus.isTrackingEnabled()
        );
        return trackPrefBuilder.build();
    }

    @NonNull
    private JSONObject buildMetaJson(@NonNull DeviceMeta deviceMeta)
            throws JSONException {
        JsonObjectBuilder metaBuilder = new JsonObjectBuilder();
        metaBuilder.putString("bid", deviceMeta.getBid());
        metaBuilder.putString("request_time", deviceMeta.getRequestTime());
        metaBuilder.putObject(
                "dev_pref", buildTrackingJson(deviceMeta.getDevicePreferences())
        );

        // With no integrations the key is left out of meta entirely, instead of sending an empty
        // array.
        if (!deviceMeta.getIntegrations().isEmpty()) {
            metaBuilder.putArray(
                    "integrations",
                    JsonUtils.toJsonArray(deviceMeta.getIntegrations())
            );
        }
        return metaBuilder.build();
    }

    @NonNull
    public JSONObject buildDeviceAddJson(@NonNull DeviceAddRequest request) throws JSONException {
        // Seeding the builder with the payload's base JSON puts its fields at top level beside
        // meta and query_params.
        JsonObjectBuilder deviceAddRequestBuilder = new JsonObjectBuilder(
                request.getPayload().getBaseJson()
        );

        deviceAddRequestBuilder.putObject(
                "meta", buildMetaJson(request.getPayload().getDeviceMeta())
        );

        deviceAddRequestBuilder.putObject(
                "query_params", request.getPayload().getQueryParams()
        );

        return deviceAddRequestBuilder.build();
    }

    @NonNull
    public JSONObject buildConfigJson(@NonNull ConfigApiRequest request) throws JSONException {
        JsonObjectBuilder configRequestBuilder = new JsonObjectBuilder();
        JSONObject queryParams = request.getPayload().queryParams.toJson();
        configRequestBuilder.putObject("query_params", queryParams);

        // Without integrations the body holds only query_params and has no meta key.
        if (!request.getIntegrations().isEmpty()) {
            JsonObjectBuilder metaBuilder = new JsonObjectBuilder();
            metaBuilder.putArray("integrations", JsonUtils.toJsonArray(
                    request.getIntegrations()
            ));
            configRequestBuilder.putObject("meta", metaBuilder.build());
        }

        return configRequestBuilder.build();
    }
}
