package com.dranetor.consumer.login.ui;

import com.dranetor.consumer.dashboard.DashboardScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dranetor.consumer.account.model.AccountInfoResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.login.LoginThroughOtpRequest;
import com.dranetor.consumer.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 3: log in by phone and OTP through LoginPresenter and the account/loginthroughOTP request. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    private RequestQueue queue;
    private final List<String> events = new ArrayList<>();

    @Before
    public void holdRequests() throws Exception {
        queue = DashboardScreens.holdRequests();
    }

    private Request<?> pendingLogin() {
        List<Request<?>> found = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled() && request.getErrorListener() instanceof LoginThroughOtpRequest) found.add(request);
            return false;
        });
        assertEquals(1, found.size());
        return found.get(0);
    }

    private LoginPresenter.LoginCallback callback() {
        return new LoginPresenter.LoginCallback() {
            @Override
            public void onAccountInfo(AccountInfoResponse response) {
                events.add("account " + response.profileId);
            }

            @Override
            public void onLoginError(ResponseException error) {
                events.add("error " + error.getErrorCode() + " " + error.getMessage());
            }

            @Override
            public void onPrimaryUserMobile(String mobile) {
                events.add("primary " + mobile);
            }
        };
    }

    @Test
    public void otpLoginStoresSession() throws Exception {
        new LoginPresenter().login("9876543210", "123456", callback());
        Request<?> request = pendingLogin();
        String body = new String(request.getBody());
        assertTrue(body, body.contains("\"username\":\"9876543210\"") && body.contains("\"otpNumber\":\"123456\""));
        assertTrue(request.getUrl(), request.getUrl().endsWith("account/loginthroughOTP"));

        ((LoginThroughOtpRequest) request.getErrorListener()).onResponse(
                "{\"statusCode\":200,\"sessionToken\":\"tok-1\",\"profileId\":\"p7\",\"firstName\":\"Asha\","
                        + "\"contactInfo\":{\"mobile\":\"9876543210\"},\"healthScoreList\":[]}");
        assertEquals(List.of("account p7"), events);
        assertTrue(AppPreferences.getInstance().isLoggedIn());
        assertEquals("tok-1", AppPreferences.getInstance().getSessionToken());
        assertEquals("p7", AppPreferences.getInstance().getUserId());
    }

    @Test
    public void wrongOtpAndPrimaryUserChoiceKeepUserLoggedOut() {
        LoginPresenter presenter = new LoginPresenter();
        presenter.login("9876543210", "000000", callback());
        ((LoginThroughOtpRequest) pendingLogin().getErrorListener()).onResponse(
                "{\"statusCode\":400,\"statusMessage\":\"Invalid OTP\"}");
        queue.cancelAll(request -> true);
        presenter.login("9876543210", "123456", callback());
        ((LoginThroughOtpRequest) pendingLogin().getErrorListener()).onResponse(
                "{\"statusCode\":200,\"selectPrimaryUser\":true,\"contactInfo\":{\"mobile\":\"9876543210\"}}");
        assertEquals(List.of("error 400 Invalid OTP", "primary 9876543210"), events);
        assertFalse(AppPreferences.getInstance().isLoggedIn());
    }
}
