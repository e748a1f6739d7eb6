/*
 * Runs the inherited hospital dashboard with service type 4 and caches looked-up views by id.
 * Factory.create writes the chosen centre's pocId and brand id into the shared AppPreferences
 * singleton and sets the centre name on the fragment. A null response stores pocId 0 and the brand
 * id from BrandIdLoader.
 */
package com.dranetor.consumer.dashboard;

import android.view.View;

import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.helpers.BrandIdLoader;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.util.AppPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WellBeingDashboardFragment extends HospitalDashboardFragment {
    public static final Factory FACTORY = new Factory();
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public View findCachedViewById(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        // On a miss the lookup falls back to the root view, and only non-null finds are cached, so
        // a call made before the view exists, or for an absent id, returns null and tries again
        // next time.
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    @Override
    protected DashBoardRequest buildRequest() {
        DashBoardRequest request = new DashBoardRequest();
        request.setServiceType(4);
        return request;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops a recreated view from being answered with the
        // old hierarchy's children.
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {}

        public WellBeingDashboardFragment create(WellBeingServiceResponse serviceResponse) {
            WellBeingDashboardFragment fragment = new WellBeingDashboardFragment();
            // These writes happen at creation, so even an instance that is never shown changes the
            // stored ids; a response whose brandId is null keeps its own pocId but takes the
            // loaded brand id.
            AppPreferences.getInstance().setPocId(serviceResponse == null ? 0L : serviceResponse.pocId);
            AppPreferences preferences = AppPreferences.getInstance();
            Long brandId = serviceResponse == null ? null : serviceResponse.brandId;
            preferences.setPocBrandId(brandId == null ? BrandIdLoader.loadBrandId() : brandId.longValue());
            fragment.setPocName(serviceResponse != null ? serviceResponse.pocName : null);
            return fragment;
        }
    }
}
