/*
 * Sets up DoctorAppointmentFragment for one fixed case and hides its search field. Factory.create
 * sets the title, appointment type 8, connect now and the selected package. onViewCreated hides
 * searchView_doctor_services after the base setup. findCachedViewById keeps views found by id in
 * cachedViews until onDestroyView clears the map.
 */
package com.dranetor.consumer.consultation.history;

import android.os.Bundle;
import android.view.View;

import com.dranetor.consumer.R;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.widget.HsSearchView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Video consultation variant of {@link DoctorAppointmentFragment} without the search view
 */
public final class SearchDoctorFragment extends DoctorAppointmentFragment {
    public static final Factory FACTORY = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 1 of mask nulls the title and bit 2 nulls the package. For example, mask 3 builds
         * the fragment with both set to null.
         */
        public static SearchDoctorFragment createWithDefaults$default(Factory factory, String categoryTitle, SelectedPackageInfo selectedPackageInfo, int mask, Object marker) {
            if ((mask & 1) != 0) {
                categoryTitle = null;
            }
            if ((mask & 2) != 0) {
                selectedPackageInfo = null;
            }
            return factory.create(categoryTitle, selectedPackageInfo);
        }

        public final SearchDoctorFragment create(String categoryTitle, SelectedPackageInfo selectedPackageInfo) {
            SearchDoctorFragment searchDoctorFragment = new SearchDoctorFragment();
            searchDoctorFragment.setCategoryTitle(categoryTitle);
            searchDoctorFragment.setAppointmentType(8);
            // Every instance from this factory has connect now on and appointment type 8; no
            // parameter changes them.
            searchDoctorFragment.setConnectNow(true);
            searchDoctorFragment.setSelectedPackage(selectedPackageInfo);
            return searchDoctorFragment;
        }
    }

    @Override
    public void clearViewCache() {
        this.cachedViews.clear();
    }

    @Override
    public View findCachedViewById(int viewId) {
        Map<Integer, View> map = this.cachedViews;
        View view = map.get(Integer.valueOf(viewId));
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(viewId);
                if (view != null) {
                    map.put(Integer.valueOf(viewId), view);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after teardown means findCachedViewById never hands a recreated view the views
        // of the destroyed hierarchy.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The search view is hidden only after the base setup, so any setup the
        // base class does on it still runs.
        super.onViewCreated(view, bundle);
        // Looked up on the given view directly, not through findCachedViewById.
        HsSearchView hsSearchView = (HsSearchView) view.findViewById(R.id.searchView_doctor_services);
        Intrinsics.checkNotNullExpressionValue(hsSearchView, "view.searchView_doctor_services");
        UIExtensionsKt.setVisibility(hsSearchView, View.GONE);
    }

    public Map<Integer, View> cachedViews = new LinkedHashMap<Integer, View>();

}
