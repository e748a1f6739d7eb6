/*
 * Tests two parts of BaseRequest through LeadRequest. The first is error handling: HTTP 401 and
 * 403 become a local session-timeout broadcast, while every error is still reported to the
 * listener. The second is the headers that tie each body to the stored session token. A receiver
 * registered on LocalBroadcastManager catches the broadcast, and the headers are read straight
 * from getHeaders without sending anything.
 */
package com.dranetor.consumer.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Session expiry and the signature headers every backend call carries. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private static final String TOKEN = "s0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOP";

    /**
     * Builds a network response carrying only a status code: empty body, not marked not-modified,
     * zero network time and no headers.
     */
    private static NetworkResponse status(int code) {
        return new NetworkResponse(code, new byte[0], false, 0, new ArrayList<>());
    }

    @Test
    public void unauthorisedAndForbiddenBroadcastSessionTimeout() {
        List<Intent> timeouts = new ArrayList<>();
        LocalBroadcastManager.getInstance(HSApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                timeouts.add(intent);
            }
        }, new IntentFilter("com.dranetor.consumer.action.SESSION_TIMEOUT"));
        List<Integer> errors = new ArrayList<>();
        BaseRequest.Listener<ResponseStatus> listener = new BaseRequest.Listener<ResponseStatus>() {
            @Override
            public void onSuccess(ResponseStatus response) {
            }

            @Override
            public void onError(ResponseException error) {
                errors.add(error.getErrorCode());
            }
        };

        new LeadRequest("{}", listener).onErrorResponse(new ServerError(status(500)));
        // Local broadcasts reach receivers on the main looper, so it is idled before counting.
        ShadowLooper.idleMainLooper();
        assertEquals("a 500 is no session expiry", 0, timeouts.size());

        new LeadRequest("{}", listener).onErrorResponse(new ServerError(status(401)));
        new LeadRequest("{}", listener).onErrorResponse(new ServerError(status(403)));
        ShadowLooper.idleMainLooper();
        assertEquals(2, timeouts.size());
        // Every error reaches onError with its status code, in call order, including the two that
        // also broadcast a timeout.
        assertEquals(List.of(500, 401, 403), errors);
    }

    @Test
    public void bodySignedWithSessionToken() {
        AppPreferences.getInstance().setSessionToken(TOKEN);
        String body = "{\"mobileNo\":\"9876543210\",\"enquiryFor\":\"call me\"}";
        // A null listener is enough here, since only the headers are read.
        Map<String, String> headers = new LeadRequest(body, null).getHeaders();
        assertEquals(TOKEN, headers.get("sessionid"));
        String signature = headers.get("request-signature");
        // The signature is hashWithSalt over the exact body text, with the session token as salt.
        // The last check shows that another salt gives a different value.
        assertEquals(StringUtilsKt.hashWithSalt(body, TOKEN), signature);
        // 64 hex characters correspond to a 32-byte digest.
        assertEquals("SHA-256 hex", 64, signature.length());
        assertNotEquals(StringUtilsKt.hashWithSalt(body, "u9876543210zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPON"), signature);
    }
}
