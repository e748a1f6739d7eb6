package com.dranetor.consumer.request2;

import android.text.TextUtils;

import com.dranetor.consumer.util.Logger;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains methods which are common to other sub-classes.
 * This class basically extends from the Request of Android volley.
 * To change the behaviour of existing json request, we can use or override the these methods.
 */
public class AppJsonRequest extends Request {

    private Map<String, String> headers;
    private String body;
    private Response.Listener listener;


    public AppJsonRequest(String url, int method, Map<String, String> headers, String body, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        new com.google.gson.Gson();
        Logger.getInstance().log(BaseRequest.class.getSimpleName(), "url:=" + url);
        this.headers = headers;
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object response) {
        // The success listener is optional; a null listener silently drops the parsed response.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public byte[] getBody() {
        Logger.getInstance().logLong(this, "body:=" + body);
        // An empty or null body sends no payload at all; note getBytes uses the platform default
        // charset, not the UTF-8 announced above.
        return !TextUtils.isEmpty(body) ? body.getBytes() : null;
    }

    @Override
    public String getBodyContentType() {

        return "application/json;charset=utf8";
    }


    /**
     * Adding Headers
     * if header sets, required to send it explicitly
     * Content-Type, appId and isEncryption are common, so they are added by default..
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Reuses the caller's map when one was given, so the three default headers below are
        // written into, and overwrite, that same map.
        headers = (headers == null) ? new HashMap<String, String>() : headers;
        headers.put("Content-Type", "application/json;charset=utf8");
        headers.put("appId", "YOUR_APP_ID");
        headers.put("isEncryption", String.valueOf(false));
        return headers;
    }


    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {

        try {

            String json = new String(response.data, "UTF-8");
            // Hands the JSON text on unparsed, with cache headers derived from the response;
            // subclasses must turn it into their own types.
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().log(this, "Network Response:=" + e.getMessage());
            // Unreachable in practice since UTF-8 is always supported, but the checked exception
            // still has to be mapped to a failed result.
            return Response.error(new ParseError(e));

        }
    }


}
