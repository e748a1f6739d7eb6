/*
 * Builds the JSON bodies for OTP request, OTP login, existing-user lookup and primary-user
 * registration, and queues the matching request objects. For login and registration the presenter
 * is itself the AccountInfoRequest listener, relaying each outcome to the LoginCallback stored in
 * loginListener. The OTP and existing-user flows are instead wrapped in adapter objects that call
 * their own callbacks directly. Each body is serialised with a new Gson.
 */
package com.dranetor.consumer.login.ui;

import com.google.gson.Gson;
import com.dranetor.consumer.account.model.AccountInfoResponse;
import com.dranetor.consumer.account.model.LoginRequest;
import com.dranetor.consumer.account.model.OTPRequest;
import com.dranetor.consumer.account.model.OTPResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.login.AccountInfoRequest;
import com.dranetor.consumer.login.ExistingUsersRequest;
import com.dranetor.consumer.login.LoginOtpRequest;
import com.dranetor.consumer.login.LoginThroughOtpRequest;
import com.dranetor.consumer.login.RegisterPrimaryUserRequest;
import com.dranetor.consumer.profile.model.Contact;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.core.presenter.BaseService;

import java.util.List;
import java.util.Objects;

/**
 * This class is responsible for getting and verifying the otp and
 * then logging in/registering the user.
 */
public final class LoginPresenter extends BaseService implements AccountInfoRequest.OnAccountInfoListener {

    /**
     * Only one callback is held. A second login or registerUser call before the first reply
     * arrives replaces it, so both replies reach the newer callback.
     */
    private LoginCallback loginListener;

    public final void login(String user, String otp, final LoginCallback listener) {
        loginListener = listener;

        // The user and otp fill the first and third arguments, while the others are passed as the
        // literal empty string and zeros.
        LoginRequest loginRequest = new LoginRequest(
                user,
                "",
                otp,
                0,
                0,
                0
        );
        final String body = new Gson().toJson(loginRequest);

        final LoginThroughOtpRequest loginThroughOtpRequest = new LoginThroughOtpRequest(body, this);
        loginThroughOtpRequest.addToRequestQueue();
    }

    public final void fetchExistingUsers(String mobile, final ExistingUsersCallback listener) {
        new ExistingUsersRequest(mobile, new ExistingUsersListenerAdapter(listener)).addToRequestQueue();
    }

    /**
     * Adds profile to selectedList unless an entry with an equal referenceId is already there,
     * then posts the whole list with the mobile. The caller's list is changed in place.
     */
    public final void registerUser(final List<Profile> selectedList, final Profile profile, final String mobile, final LoginCallback listener) {
        boolean exists = false;

        //dont add dup existing user
        for (Profile p : selectedList) {
            String existingId = p == null ? null : p.referenceId;
            String newId = profile == null ? null : profile.referenceId;
            // Objects.equals treats two nulls as equal. Example: if profile is null and the list
            // holds an entry whose referenceId is null, exists becomes true and nothing is added.
            if (Objects.equals(existingId, newId)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            if (profile != null) {
                final Contact contact = new Contact();
                contact.mobile = mobile;

                profile.contactInfo = contact;
            }

            // A null profile is still added when no match is found; only the contact assignment is
            // skipped.
            selectedList.add(profile);
        }

        // The response model doubles as the request body, carrying just the user list and the
        // contact.
        AccountInfoResponse request = new AccountInfoResponse();
        request.lisExistingUsers = selectedList;

        final Contact contact = new Contact();
        contact.mobile = mobile;

        request.contactInfo = contact;

        loginListener = listener;

        final String body = new Gson().toJson(request);

        final RegisterPrimaryUserRequest registerPrimaryUserRequest = new RegisterPrimaryUserRequest(body, this);
        registerPrimaryUserRequest.addToRequestQueue();
    }

    public final void requestOtp(String mobile, int otpServiceType, OtpCallback callback, boolean otpThroughExternalApp) {
        final OTPRequest otpRequest = new OTPRequest();
        otpRequest.mobile = mobile;
        otpRequest.type = 0;
        otpRequest.otpServiceType = otpServiceType;
        // The flag is sent as 1 for true and 0 for false.
        otpRequest.otpThroughExternalApp = otpThroughExternalApp ? 1 : 0;
        final String body = new Gson().toJson(otpRequest);

        final OtpListenerAdapter listener = new OtpListenerAdapter(callback);

        LoginOtpRequest otpTokenRequest = new LoginOtpRequest(body, listener);
        otpTokenRequest.addToRequestQueue();
    }

    @Override
    public void onSuccess(AccountInfoResponse response) {
        if (loginListener != null) {
            loginListener.onAccountInfo(response);
        }
    }

    @Override
    public void onError(ResponseException error) {
        if (loginListener != null) {
            loginListener.onLoginError(error);
        }
    }

    @Override
    public void onPrimaryUserMobile(String mobile) {
        if (loginListener != null) {
            loginListener.onPrimaryUserMobile(mobile);
        }
    }

    public interface LoginCallback {

        void onAccountInfo(AccountInfoResponse response);

        void onLoginError(ResponseException error);

        void onPrimaryUserMobile(String mobile);
    }

    public interface OtpCallback {

        void onOtpSent(OTPResponse response);

        void onOtpError(ResponseException error);
    }

    public interface ExistingUsersCallback {

        void onExistingUsersError(ResponseException error);

        void onExistingUsers(List<? extends Profile> profiles);
    }
}
