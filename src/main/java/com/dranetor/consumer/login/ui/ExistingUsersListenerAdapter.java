/*
 * Adapts the request listener for existing users to LoginPresenter.ExistingUsersCallback by
 * renaming the two results. Unlike OtpListenerAdapter it does not check the callback for null.
 */
package com.dranetor.consumer.login.ui;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

final class ExistingUsersListenerAdapter implements BaseRequest.Listener<List<Profile>> {

    final LoginPresenter.ExistingUsersCallback callback;

    ExistingUsersListenerAdapter(LoginPresenter.ExistingUsersCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ResponseException exception) {
        callback.onExistingUsersError(exception);
    }

    /**
     * The List<Profile> fits the callback's List<? extends Profile> parameter without conversion.
     */
    @Override
    public void onSuccess(List<Profile> response) {
        callback.onExistingUsers(response);
    }
}
