/*
 * Checks the app version with a GET request and caches the returned settings. On success, flags
 * from the VersionDetail reply are stored in AppPreferences and HSApplication before the listener
 * is told, so the caching happens even without a listener. The request uses a shorter timeout than
 * the BaseRequest default.
 */
package com.dranetor.consumer.request2;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.model.VersionDetail;
import com.dranetor.consumer.healthadvice.BooleanFlags;
import com.dranetor.consumer.tracker.model.OrderTrackPreference;
import com.dranetor.consumer.util.AppPreferences;

import java.util.Arrays;
import java.util.Locale;

/**
 * Applications can use this request to version check
 */

public final class VersionCheckRequest extends BaseRequest<VersionDetail> {
    private final Listener<VersionDetail> listener;

    public VersionCheckRequest(String versionCode, Listener<VersionDetail> listener) {
        // source is fixed at 1; VersionDetail.class serves as the Gson target type.
        super(String.format(Locale.getDefault(), "account/checkupdate?versionCode=%s&source=1",
                Arrays.copyOf(new Object[]{versionCode}, 1)), 0,
                VersionDetail.class, VersionCheckRequest.class.getName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(VersionDetail versionDetail) {
        // These writes happen even when the listener is null.
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setLoginRequiredMessage(versionDetail.loginRequiredMessage);
        preferences.setLoginMessage(versionDetail.loginScreenMessage);
        // The four prescription flags go to BooleanFlags in the order pharmacy walk-in, diagnostic
        // walk-in, pharmacy home delivery, diagnostic home delivery.
        preferences.setAdvisePreference(new BooleanFlags(versionDetail.prescriptionPharmacyWalkinEnabled,
                versionDetail.prescriptionDiagnosticWalkinEnabled,versionDetail.prescriptionPharmacyHomeDeliveryEnabled,
                versionDetail.prescriptionDiagnosticHomeDeliveryEnabled));
        preferences.setOrderTrackPreference(new OrderTrackPreference(versionDetail.testEnable,
                versionDetail.productEnable));
        preferences.setPrivilegeCardStatus(versionDetail.enablePrivilegePurchage);
        HSApplication.getInstance().setReferralInfo(versionDetail);
        HSApplication.getInstance().setTestMode(versionDetail.walletEnabled);
        if (listener != null) {
            listener.onSuccess(versionDetail);
        }
    }

    @Override
    protected int getTimeOut() {
        // BaseRequest.setWebServiceRequest reads this while the super constructor runs, giving a
        // 5000 ms timeout instead of 10000 ms.
        return 5000;
    }

    @Override
    public void onError(ResponseException responseException) {
        if (listener != null) {
            listener.onError(responseException);
        }
    }
}
