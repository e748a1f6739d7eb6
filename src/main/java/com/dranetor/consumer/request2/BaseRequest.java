package com.dranetor.consumer.request2;

import android.content.Intent;
import android.text.TextUtils;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.config.ServerHosts;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.Logger;
import com.dranetor.consumer.util.NetworkUtils;
import com.dranetor.consumer.util.server.ServerPreferences;
import com.vijayadiagnostic.app.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * BaseRequest - Abstract class used for handling the request and response
 *
 * @param <T> - Entity class
 */
public abstract class BaseRequest<T> implements Response.Listener, Response.ErrorListener {
    /**
     * Used as the queue tag when mTag is empty, so such requests share this tag and cancel
     * together.
     */
    public static final String TAG = "l";
    public static final int TIME_OUT_CONNECTION = 10000;
    public static final int TIME_OUT_CONNECTION_QUICK = 5000;
    private Map<String, String> header = new HashMap<>();
    AppJsonRequest mWebServiceRequest;
    private Type mClazzType;
    private String mTag;

    /**
     * Constructor to handle request using Webservice
     *
     * @param params      - Query params
     * @param serverType  - Server info type
     * @param requestType - Request type
     * @param tag         - Unique req tag, if tag is null we are using
     *                       default tag
     */
    protected BaseRequest(String params, int serverType, int requestType, String tag) {
        // Passes null for both the body and the type, so onResponse would parse with a null type.
        this(params, serverType, requestType, null, null, tag);
    }

    /**
     * Constructor to handle request using Webservice
     *
     * @param params      - Query params
     * @param serverType  - Server info type
     * @param requestType - Request type
     * @param clazzType      - Inherited class of the response object name
     * @param tag         - Unique req tag, if tag is null we are using
     *                       default tag
     */
    protected BaseRequest(String params, int serverType, int requestType , Type clazzType, String tag) {
        this(params, serverType, requestType, null,clazzType, tag);
    }
    /**
     * Constructor to handle request using Webservice
     *
     * @param params      - Query params
     * @param serverType  - Server info type
     * @param requestType - Request type
     * @param body        - Body param which is required
     *                       in the case of request type as RequestMethod.POST
     * @param clazzType      - Inherited class of the response object name
     * @param tag         - Unique req tag, if tag is null we are using
     *                       default tag
     */
    protected BaseRequest(String params, int serverType, int requestType, String body, Type clazzType, String tag) {
        // The fields are set before setRequest because the subclass override may read them.
        this.mTag = tag;
        this.mClazzType = clazzType;
        // Calls an overridable method from the constructor, so subclass fields are not yet
        // assigned when it runs.
        setRequest(params, serverType, requestType, body);
    }

    /**
     * Constructor to handle request using Webservice
     *
     * @param params - Query params
     * @param requestType  - Request type
     * @param clazzType      - Inherited class of the response object name
     * @param tag         - Unique request for identifying requests to queue manager
     */
    protected BaseRequest(String params, int requestType,Type clazzType, String tag) {
        this(params, 0, requestType, null,clazzType, tag);
    }

    /**
     * Constructor to handle requests using Webservice
     *
     * @param params   - Query params
     * @param method   - Request method info type
     * @param body     - Body param which is required while
     *                    request type as RequestMethod.POST
     * @param clazzType   - Inherited class of the response object name
     * @param tag      - Unique request for identifying requests to queue manager
     */
    protected BaseRequest(String params, int method, String body, Type clazzType, String tag) {
        this(params, 0, method, body, clazzType, tag);
    }

    /**
     * Constructor to handle requests using Webservice
     *
     * @param params   - Query params
     * @param method   - Request method info type
     * @param body     - Body param which is required while
     *                    request type as RequestMethod.POST
     * @param tag      - Unique request for identifying requests to queue manager
     */
    protected BaseRequest(String params, int method, String body, String tag) {
        this(params, 0, method, body, null, tag);
    }

    /**
     * Constructor to handle requests using Webservice
     *
     * @param params   - Query params
     * @param method   - Request method info type
     * @param tag      - Unique request for identifying requests to queue manager
     */
    protected BaseRequest(String params, int method, String tag) {
        this(params, 0, method, null, null, tag);
    }

    /**
     * Constructor to handle requests using Webservice
     *
     * @param params   - Query params
     * @param serverType - Server info type
     * @param method   - Request method info type
     * @param body     - Body param which is required while
     *                    request type as RequestMethod.POST
     * @param tag      - Unique request for identifying requests to queue manager.
     */
    protected BaseRequest(String params, int serverType, int method, String body, String tag) {
        this(params, serverType, method, body, null, tag);
    }

    /**
     * On fetching the failure response from the server.
     */
    public abstract void onError(ResponseException responseException);

    /**
     * Triggers on successful response from the server
     */
    public abstract void onSuccess(T t);

    /**
     * Called with the parsed response when its status code is not a success code.
     * Overrides in the inherited classes.
     *
     * @param t - Parsed response
     */
    public void onHandlingObjectOfError(T t) {
        //Do nothing.
    }

    /***
     * Checks the response errorCode/status for session timeout
     */
    private void checkForSessionTimeout(int errorCode) {
        // 401 and 403 broadcast a session timeout locally; it runs after onError, so listeners are
        // notified first.
        if (errorCode == 401 || errorCode == 403) {
            Intent intentSessionTimeout = new Intent("com.dranetor.consumer.action.SESSION_TIMEOUT");
            LocalBroadcastManager.getInstance(HSApplication.getInstance()).sendBroadcast(intentSessionTimeout);
        }
    }

    private void setWebServiceRequest(String params, int serverType, int method, String body) {
        mWebServiceRequest = new AppJsonRequest(params, method, getHeaders(), body, this, this);
        // One retry with backoff multiplier 1.0, so each attempt waits getTimeOut ms.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(getTimeOut(), 1, 1.0f);
        mWebServiceRequest.setRetryPolicy(retryPolicy);
    }

    /**
     * Adds to the request queue.
     */
    public void addToRequestQueue() {
        // When offline, onError runs synchronously on the caller's thread and nothing is queued.
        if (NetworkUtils.isNetworkAvailable()) {
            Logger.getInstance().log(this, "Network Online");
            mWebServiceRequest.setTag(TextUtils.isEmpty(mTag) ? TAG : mTag);
            getRequestQueue().add(mWebServiceRequest);
        } else {
            onError(new ResponseException(HSApplication.getInstance()
                    .getString(R.string.msg_err_no_network)));
            Logger.getInstance().log(this, "Network offline");

        }
    }

    Map<String, String> getHeaders() {
        return header;
    }

    protected RequestQueue getRequestQueue() {
        return HSApplication.getInstance().getSecondaryRequestQueue();
    }

    protected int getTimeOut() {
        return TIME_OUT_CONNECTION;
    }

    /**
     * On fetching the failure response from the server.
     *
     * @param error - Error response from the server.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.getInstance().log(this, error.getMessage() != null ? error.getMessage() : "Error");
        // Without a network response the error code defaults to 406, so no session timeout is
        // raised.
        ResponseException responseException = (error.networkResponse != null) ? new ResponseException(error.networkResponse.statusCode) :
                new ResponseException(406);
        onError(responseException);
        checkForSessionTimeout(responseException.getErrorCode());
    }

    /**
     * Triggers on successful response from the server
     */
    @Override
    public void onResponse(Object response) {
        try {
            String responseString = (String) response;
            Logger.getInstance().logLong(mTag, "Response:= " + responseString);
            Gson gson = new Gson();
            // gson throws s on malformed JSON, reported as a 500 below; an empty body gives null,
            // which is also 500.
            T responseObject = gson.fromJson(responseString, mClazzType);
            int statusCode;
            String statusMessage ="";
            if (responseObject != null) {
                //Checking the response for both success and error case
                statusCode = (responseObject instanceof ResponseStatus) ?
                        ((ResponseStatus) responseObject).getStatusCode() : 200;
                if (responseObject instanceof ResponseStatus) {
                    statusMessage = ((ResponseStatus) responseObject).getStatusMessage();
                }
                // Only 200 and 201 count as success; other statuses call onError first, then
                // onHandlingObjectOfError with the parsed object.
                if (statusCode == 200 || statusCode == 201) {
                    onSuccess(responseObject);
                } else {
                    onError(new ResponseException(statusCode, statusMessage));
                    onHandlingObjectOfError(responseObject);
                }
            } else {
                onError(new ResponseException(500));
            }
        } catch (JsonSyntaxException e) {
            Logger.getInstance().log(this, "Network error:=" + e.getMessage());
            //When unable to parse response object
            onError(new ResponseException(500));
        }
    }

    /**
     * Used to remove an associated request from RequestQueue
     */
    public void removeFromRequestQueue() {
        // Cancels only on the secondary queue, so subclasses using another queue are not affected.
        HSApplication.getInstance().getSecondaryRequestQueue().cancelAll(
                TextUtils.isEmpty(mTag) ? TAG : mTag);
    }

    /**
     * Sets the request using query params, method and body.
     *
     * @param serverType - Server info type
     * @param method     - Request method type
     * @param body       - Body param which is required while
     *                   request type as RequestMethod.POST
     */
    protected void setRequest(String params, int serverType, int method, String body) {
        header.put("sessionid", AppPreferences.getInstance().getSessionToken());
        header.put("versionCode", String.valueOf(42));
        header.put("Accept-Language", AppPreferences.getInstance().getAppLanguage());
        header.put("sourceApp", String.valueOf(1));
        String message;
        // Without a body, the signature is the JSON form of the query parsed from the text before
        // "?", for example "a=1&b=2" gives {"a":"1","b":"2"}.
        if (body == null) {
            String beforeParams = StringUtilsKt.substringBefore(params, "?");
            Map<String, String> stringMap = StringUtilsKt.parseQueryParams(beforeParams, "&");
            message = new Gson().toJson(stringMap);
        } else {
            message = body;
        }
        // The session token both salts the signature and goes in the sessionid header, so both
        // must be set before any request is built.
        header.put("request-signature",
                StringUtilsKt.hashWithSalt(message, AppPreferences.getInstance().getSessionToken()));

        //Preparing schema protocol + host + path + query params
        int serverType1 = ServerPreferences.Companion.getInstance().getServerType();
        // The rows are the selected environment and the columns the serverType; an index past
        // either table throws.
        String host = ServerHosts.hostTable[serverType1][serverType];
        String path = ServerHosts.pathTable[0][serverType1][serverType];
        // Environment 0 points at a developer machine: serverType 2 keeps the table host with port
        // path, others use local IP, port and service path.
        if (serverType1 == 0) {
            if (serverType == 2) {
                path = "3001" + "/";
            } else {
                host = ServerPreferences.Companion.getInstance().getLocalDevIp() + ":";
                switch (serverType) {
                case 0:
                    path = "/" + ServerPreferences.Companion.getInstance().getHsService();
                    break;
                case 1:
                    path = "/" + ServerPreferences.Companion.getInstance().getPozService();
                    break;
                default:
                    path = "";
                    break;
                }
                host = host + ServerPreferences.Companion.getInstance().getPortNumber() + path;
                path = "/";
            }

        }

        // The URL is scheme + host + path + params, so params must not start with "/".
        String url = ServerHosts.schemes[1] + host + path + params;
        setWebServiceRequest(url, serverType, method, body);
    }

    public interface Listener<T> {
        void onSuccess(T response);

        void onError(ResponseException error);
    }
}
