/*
 * Sends a GET geocoding request and turns the JSON reply into a list of Address objects for the
 * listener. The BaseRequest constructor calls the overridden setRequest, which builds the request
 * from ServerPaths.geocodeUrl, and addToRequestQueue then sends it. Volley calls onResponse, which
 * replaces BaseRequest's Gson parsing with hand-written JSONObject parsing. onResponse always ends
 * in onSuccess, even when nothing could be parsed, so onError is reached only through
 * BaseRequest's network-error and no-network paths.
 */
package com.dranetor.consumer.request2;

import com.google.android.gms.maps.model.LatLng;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.config.ServerPaths;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Location;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for geocoding results, parsed into a list of addresses.
 */
public class AddressSearchRequest extends BaseRequest<List<Address>> {
    /**
     * Assigned only after the super constructor returns, so setRequest, which runs inside that
     * constructor, cannot use it.
     */
    private Listener<List<Address>> listener;

    public AddressSearchRequest(String params, Listener<List<Address>> listener) {
        // Goes through BaseRequest(params, requestType, clazzType, tag): method 0 (GET), server
        // type 0 and no body; the ResponseStatus type is never used because onResponse is
        // overridden.
        super(params, 0, new com.google.gson.reflect.TypeToken<ResponseStatus>() {
        }.getType(), AddressSearchRequest.class.getSimpleName());
        this.listener = listener;

    }

    public void addToRequestQueue() {
        // The base method tags the request with the simple class name and sends it only when the
        // network is up; otherwise it calls onError right away.
        super.addToRequestQueue();
    }

    public void onSuccess(List<Address> addresses) {
        // The listener is not null-checked here.
        listener.onSuccess(addresses);
    }

    @Override
    protected RequestQueue getRequestQueue() {
        // Uses the application's main queue rather than the secondary queue that BaseRequest
        // returns by default.
        return HSApplication.getInstance().getRequestQueue();
    }

    /**
     * On fetching the failure response from the server.
     *
     * @param responseException - Failure response from the server.
     */
    @Override
    public void onError(ResponseException responseException) {
        listener.onError(responseException);
    }

    /**
     * Triggers on successful response from the server
     */
    @Override
    public void onResponse(Object response) {
        String jsonString = (String) response;
        // Filled in place and always delivered; a null reply or a top-level parse failure yields
        // an empty list.
        final List<Address> addresses = new ArrayList<>();
        try {
            if (response != null) {
                JSONObject jsonData = new JSONObject(jsonString);
                JSONArray jsonArrayData = jsonData.getJSONArray("results");
                for (int i =0; i<jsonArrayData.length(); i++) {
                    // Each result has its own try, so a malformed result is logged and skipped
                    // while the rest are still collected.
                    try {
                        Address address = new Address();
                        double lat = jsonArrayData.getJSONObject(i).getJSONObject("geometry")
                                .getJSONObject("location").getDouble("lat");
                        double lng = jsonArrayData.getJSONObject(i).getJSONObject("geometry")
                                .getJSONObject("location").getDouble("lng");

                        // The coordinates are stored longitude first, then latitude.
                        address.location = new Location();
                        address.location.coordinates.add(lng);
                        address.location.coordinates.add(lat);

                        int size;
                        StringBuilder strReturnedAddress = new StringBuilder();
                        JSONObject result_i=jsonArrayData.getJSONObject(i);
                        JSONObject addressComponent;
                        JSONArray addressComponents=result_i.getJSONArray("address_components");

                        // The first component is read before the length check
                        int k = 0;
                        // If address_components is empty, reading index 0 throws a JSONException,
                        // and the inner catch drops that whole result.
                        do {

                            addressComponent = addressComponents.getJSONObject(k);
                            JSONArray addrType = addressComponent.getJSONArray("types");
                            // Every type of a component is checked, so later components overwrite
                            // earlier values for the same field; a component is appended to the
                            // street text once for each matching type.
                            for(int j = 0; j<addrType.length();j++){
                                String strType = addrType.getString(j);
                                if(strType.equalsIgnoreCase("postal_code")){
                                    address.pinCode = addressComponent.getString("long_name");
                                }else if(strType.equalsIgnoreCase("country")){
                                    address.country = addressComponent.getString("long_name");
                                }else if(strType.equalsIgnoreCase("street_number")
                                        || strType.equalsIgnoreCase("premise")
                                        || strType.equalsIgnoreCase("route")){
                                    strReturnedAddress.append(addressComponent.getString("long_name")).append(", ");
                                }else if (strType.equalsIgnoreCase("sublocality_level_2")){
                                    address.address2 = addressComponent.getString("long_name");
                                }else if (strType.equalsIgnoreCase("sublocality_level_1")){
                                    address.areaName = addressComponent.getString("long_name");
                                }
                            }
                            k++;
                        } while (k < addressComponents.length());

                        // Removes the trailing ", " left by the last append; for example, "12,
                        // Main Road, " becomes "12, Main Road". When no street-type component
                        // exists, address1 stays unset.
                        if(strReturnedAddress.length()>0){
                            size=strReturnedAddress.length()-2;
                            strReturnedAddress = new StringBuilder(strReturnedAddress.substring(0, size));
                            address.address1 = strReturnedAddress.toString();
                        }

                        address.formattedAddress = result_i.getString("formatted_address");
                         JSONObject geometry = result_i.getJSONObject("geometry");
                         JSONObject location = geometry.getJSONObject("location");
                        // Reads the same geometry.location as above, this time as a LatLng in
                        // latitude/longitude order.
                        address.latLongInfo = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                        // This value is fixed for every geocoded result.
                        address.addressType = 2;

                        addresses.add(address);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside both try blocks, so the listener always gets a list, possibly empty.
        onSuccess(addresses);
    }

    @Override
    protected void setRequest(String UniqueParams, int serverType, int method, String params) {
        // Skips BaseRequest.setRequest, so no session, version, language or signature headers are
        // added, and the URL is the geocode format string with UniqueParams filled in.
        mWebServiceRequest = new AppJsonRequest(String.format(Locale.getDefault(), ServerPaths.geocodeUrl, UniqueParams),
                method, getHeaders(), params, this, this);
        // Volley retry policy: a timeout of TIME_OUT_CONNECTION (10000 ms), one retry and a
        // backoff multiplier of 1.0. getTimeOut is not consulted here.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(TIME_OUT_CONNECTION, 1, 1.0f);
        mWebServiceRequest.setRetryPolicy(retryPolicy);
    }
}
