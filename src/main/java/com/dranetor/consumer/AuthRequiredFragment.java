/*
 * Base fragment that, whenever no user id is stored, puts a login dialog into the main container
 * and calls the subclass's onLoginSuccess once the dialog reports a result. The check runs by
 * itself after each view creation. The three add methods differ only in whether the screen is
 * added or replaced, and in which second callback, if any, goes to the dialog factory. The view
 * cache is emptied when the view is destroyed.
 */
package com.dranetor.consumer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranetor.consumer.defaultprofile.LoginDialogFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AuthRequiredFragment extends BaseFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Used when callers leave navigateHome unset. A non-null marker always throws; otherwise the
     * call is forwarded to addLoginScreenWithCancelCallBack, so mask 1 forwards FALSE and mask 0
     * forwards the given value.
     */
    public static void addLoginScreenWithCancelCallBack$default(AuthRequiredFragment fragment, Boolean navigateHome, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addLoginScreenWithCancelCallBack");
        }
        // bit 1 of the mask selects the default value for navigateHome
        fragment.addLoginScreenWithCancelCallBack((mask & 1) != 0 ? Boolean.FALSE : navigateHome);
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * TextUtils.isEmpty treats both a null and an empty user id as signed out; with a stored id
     * nothing is shown. The dialog gets no second callback here.
     */
    public void addLoginScreenIfNeeded() {
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserId())) {
            addScreenReset(R.id.rlayout_container, LoginDialogFragment.FACTORY.newInstance(new ResultCallback() {
                @Override
                public void onResult(Object value) {
                    handleResult((Boolean) value);
                }

                // The Boolean result is ignored, so onLoginSuccess runs for any value the dialog
                // reports; a null value would fail the unboxing cast above.
                public void handleResult(boolean result) {
                    AuthRequiredFragment.this.onLoginSuccess();
                }
            }, null));
        }
    }

    /**
     * Same check as addLoginScreenIfNeeded, but the dialog also gets a LoginHomeCallback, which
     * broadcasts a return to the home screen only when navigateHome is TRUE.
     */
    public void addLoginScreenWithCancelCallBack(Boolean navigateHome) {
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserId())) {
            addScreenReset(R.id.rlayout_container, LoginDialogFragment.FACTORY.newInstance(new ResultCallback() {
                @Override
                public void onResult(Object value) {
                    handleResult((Boolean) value);
                }

                public void handleResult(boolean result) {
                    AuthRequiredFragment.this.onLoginSuccess();
                }
            }, new LoginHomeCallback(navigateHome, this)));
        }
    }

    public abstract void onLoginSuccess();

    /**
     * Uses replaceScreenReset instead of addScreenReset and passes a NoOpLoginCallback, so the
     * second callback does nothing.
     */
    public void addLoginScreenNoCallback() {
        if (TextUtils.isEmpty(AppPreferences.getInstance().getUserId())) {
            replaceScreenReset(R.id.rlayout_container,
                    LoginDialogFragment.FACTORY.newInstance(new ResultCallback() {
                        @Override
                        public void onResult(Object value) {
                            handleResult((Boolean) value);
                        }

                        public void handleResult(boolean result) {
                            onLoginSuccess();
                        }
                    }, new NoOpLoginCallback()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after super, so every view a subclass creates gets the login check.
        addLoginScreenIfNeeded();
    }
}
