/*
 * Lets diagnostic screens look up test centers that offer home collection for a chosen set of
 * services. fetchTestCenters shows a fetching message, builds a request with home collections on
 * and the ids of the given services, and hands it to HealthServicesRepository.fetchWellBeingByPoc
 * with this fragment as the callback. The repository answers through onEmpty, onError or
 * onSuccess, and each of these hides the progress first. On success only the first response goes
 * on to showWellBeingService, which each subclass implements. A per-view cache map is cleared when
 * the view is destroyed.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.view.View;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.HSPOCRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository.WellBeingCallback;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDiagnosticFragment extends BaseFragment implements WellBeingCallback {

    /**
     * Every request built here starts with home collections set to true. fetchTestCenters then
     * adds the service ids.
     */
    private HSPOCRequest buildPocRequest() {
        HSPOCRequest pocRequest = new HSPOCRequest();
        pocRequest.setHomeCollections(true);
        return pocRequest;
    }

    public abstract void showWellBeingService(@NotNull WellBeingServiceResponse wellBeingServiceResponse);

    public final void fetchTestCenters(@Nullable List<? extends CategoryItemResponse> services) {
        showMessageRes(R.string.msg_fetching_test_center);
        HealthServicesRepository servicesRepository = new HealthServicesRepository();
        HSPOCRequest pocRequest = buildPocRequest();
        // A null services list gives a null id list, not an empty one. Otherwise the ids keep the
        // input order: two items with ids 4 and 9 give [4, 9].
        pocRequest.setServiceIdList(services != null ? CollectionsKt.map(services, CategoryItemResponse::getServiceId) : null);
        // This fragment is the callback, so the answer comes back through onEmpty, onError or
        // onSuccess below.
        servicesRepository.fetchWellBeingByPoc(pocRequest, this);
    }

    @Override
    public void onEmpty() {
        hideProgress();
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        hideProgress();
        UIExtensionsKt.showToast(exception.getMessage(), 1);
    }

    @Override
    public void onSuccess(@NotNull List<? extends WellBeingServiceResponse> diagnosticItemResponseList) {
        hideProgress();
        // CollectionsKt.first throws on an empty list, so this path needs at least one response.
        // Any responses after the first are dropped.
        showWellBeingService(CollectionsKt.first(diagnosticItemResponseList));
    }

    /**
     * Holds entries only for the current view. clearViewCache empties it, and onDestroyView calls
     * that after the superclass runs.
     */
    public Map<Integer, View> viewCache41 = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache41.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }
}
