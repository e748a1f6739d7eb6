/*
 * Sends a POST whose JSON reply becomes an AccountInfoResponse, then branches on it. When the
 * reply has selectPrimaryUser set, only the contact mobile is passed to the listener's
 * onPrimaryUserMobile and nothing is stored. Otherwise the session, the profile fields, the
 * dashboard list, the brand id and the wellness experts are written to AppPreferences before the
 * listener's onSuccess runs. Subclasses supply only the endpoint and the response Type. Errors go
 * straight to the listener.
 */
package com.dranetor.consumer.login;

import com.dranetor.consumer.account.model.AccountInfoResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.BrandIdLoader;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.Logger;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Objects;

public abstract class AccountInfoRequest extends BaseRequest<AccountInfoResponse> {

    private final OnAccountInfoListener accountListener;

    /**
     * Every request built here is sent with method code 1, the POST noted beside the super call,
     * and is tagged with this class's simple name rather than the subclass's.
     */
    public AccountInfoRequest(String uri, String body, Type type, OnAccountInfoListener mOnLoginServiceOperation) {
        // 1 = POST
        super(uri, 1, body, type, AccountInfoRequest.class.getSimpleName());

        this.accountListener = mOnLoginServiceOperation;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(AccountInfoResponse accountInfoResponse) {
        Logger.getInstance().log(AccountInfoRequest.class, "ProfileId " + accountInfoResponse.profileId);
        if (accountInfoResponse.selectPrimaryUser) {
            accountListener.onPrimaryUserMobile(accountInfoResponse.contactInfo.mobile);
        } else {
            AppPreferences.getInstance().setLoggedIn(true);
            AppPreferences.getInstance().setLoginPending(false);
            AppPreferences.getInstance().setFacebookSession(accountInfoResponse.loginType);
            AppPreferences.getInstance().setSessionToken(accountInfoResponse.sessionToken);
            AppPreferences.getInstance().setUserId(accountInfoResponse.profileId);
            AppPreferences.getInstance().setFirstName(accountInfoResponse.firstName);
            AppPreferences.getInstance().setLastName(accountInfoResponse.lastName);
            AppPreferences.getInstance().setUserPhoneNo(accountInfoResponse.contactInfo == null ? null : accountInfoResponse.contactInfo.mobile);
            // The stored user's entry is moved to index 0, and setUserId above must run first
            // because the loop compares against it. Example: for entries [A, B, C] where
            // C.profileId equals the user id, i reaches 2 and the swap gives [C, B, A]. A list of
            // one entry, or one with no match, keeps its order.
            if (accountInfoResponse.healthScoreList.size() > 1) {
                final int size = accountInfoResponse.healthScoreList.size();
                for (int i = 0; i < size; i++) {
                    if (Objects.equals(accountInfoResponse.healthScoreList.get(i).profileId, AppPreferences.getInstance().getUserId())) {
                        Collections.swap(accountInfoResponse.healthScoreList, 0, i);
                        break;
                    }
                }
            }

            AppPreferences.getInstance().setDashboardData(accountInfoResponse.healthScoreList);
            AppPreferences.getInstance().setPocBrandId(BrandIdLoader.loadBrandId());
            AppPreferences.getInstance().setWellnessExperts(accountInfoResponse.wellnessExpertList);

            // The listener is called only after all preferences are written, so it can read the
            // saved session straight away.
            accountListener.onSuccess(accountInfoResponse);
        }
    }

    @Override
    public void onError(ResponseException error) {
        accountListener.onError(error);
    }

    public interface OnAccountInfoListener extends Listener<AccountInfoResponse> {

        void onPrimaryUserMobile(String mobile);
    }
}
