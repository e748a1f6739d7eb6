/*
 * A filter bottom sheet for wellness services. The factory stores a service type, the service
 * response and a department map. Loading the filters asks the health services repository for the
 * categories of the response's POC, with this sheet as the callback. A POC id is mapped to a
 * department type by comparing it with fixed ids.
 */
package com.dranetor.consumer.wellness;

import android.view.View;

import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.diagnostic.fragment.DiagnosticFilterBottomSheet;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public  class WellBeingServicesFragment extends DiagnosticFilterBottomSheet {

    public static final Factory factory = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final void setServiceTypeOf(WellBeingServicesFragment fragment, int newItem) {
        fragment.setServiceType(newItem);
    }

    /**
     * Takes a raw HashMap; the factory passes a map of Integer to List of Long.
     */
    public static final void setDepartmentMapOf(WellBeingServicesFragment fragment, HashMap newItem) {
        fragment.setDepartmentMap(newItem);
    }

    public static final void setServiceOf(WellBeingServicesFragment fragment, WellBeingServiceResponse newItem) {
        fragment.setService(newItem);
    }
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final WellBeingServicesFragment newInstance(int type, WellBeingServiceResponse response, HashMap<Integer, List<Long>> departmentMap) {
            WellBeingServicesFragment fragment = new WellBeingServicesFragment();
            setServiceTypeOf(fragment, type);
            setServiceOf(fragment, response);
            // A null map is replaced by an empty one, so a factory-built sheet always stores a
            // non-null department map.
            if (departmentMap == null) {
                departmentMap = new HashMap<>();
            }
            setDepartmentMapOf(fragment, departmentMap);
            return fragment;
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void loadFilters(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The view parameter is only null-checked; the filters come from the repository call.
        HealthServicesRepository repository = new HealthServicesRepository();
        PocInfo pocInfo = getService();
        // With no stored service, a null POC id is passed to the repository.
        repository.fetchCategoryById(pocInfo == null ? null : Long.valueOf(pocInfo.pocId), this);
    }

    @Override
    public int getDepartmentType(Long pocId) {
        // Only exact matches give 0 to 3, for example 30000 gives 2; null or any other id gives
        // -1.
        return (pocId != null && pocId.longValue() == 10000) ? 0 : (pocId != null && pocId.longValue() == 20000) ? 1 : (pocId != null && pocId.longValue() == 30000) ? 2 : (pocId != null && pocId.longValue() == 40000) ? 3 : -1;
    }

    @Override
    protected int getHeaderTextRes() {
        // Supplies the wellness header string to the superclass.
        return R.string.header_wellness_services;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

}
