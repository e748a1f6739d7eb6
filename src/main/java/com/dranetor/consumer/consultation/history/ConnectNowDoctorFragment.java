/*
 * Lists doctors who can be consulted at once, reusing the video-later screen but with its own
 * fetch, adapter and tap handling. AilmentListFragment opens it for category type 8 when connect
 * now is set. Factory.create attaches the category item and service type. requestDoctors fetches
 * by the item's service id and the loaded count, and the rows appear in a
 * ConsultationButtonsAdapter while row taps are ignored.
 */
package com.dranetor.consumer.consultation.history;

import android.view.View;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.adapter.BaseServiceAdapter;
import com.dranetor.consumer.adapter.ConsultationButtonsAdapter;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Display Doctors which supports connect now (Video immediate)
 */
public final class ConnectNowDoctorFragment extends VideoLaterDoctorFragment {
    public static final Factory FACTORY4 = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * If bit 1 of mask is set, the service type becomes null before create is called.
         */
        public static ConnectNowDoctorFragment createWithDefaults$default(Factory factory, String healthServiceType, CategoryItemResponse categoryItem, int mask, Object marker) {
            if ((mask & 1) != 0) {
                healthServiceType = null;
            }
            return factory.create(healthServiceType, categoryItem);
        }

        /**
         * Does not call setHasMore(true), which the parent's factory does.
         */
        public final ConnectNowDoctorFragment create(String healthServiceType, CategoryItemResponse categoryItem) {
            Intrinsics.checkNotNullParameter(categoryItem, "categoryItem");
            ConnectNowDoctorFragment connectNowDoctorFragment = new ConnectNowDoctorFragment();
            connectNowDoctorFragment.setCategoryItem(categoryItem);
            connectNowDoctorFragment.setHealthServiceType(healthServiceType);
            return connectNowDoctorFragment;
        }
    }

    /**
     * Does not use buildRequest, unlike the parent; only the service id and the offset reach the
     * server call.
     */
    @Override
    protected void requestDoctors() {
        // The offset works as in ServiceDoctorFragment: it is the loaded count, so the next page
        // starts right after the services already loaded (0 when the list is empty).
        new BookingSubmitter().fetchConnectNowDoctors(getCategoryItem().getServiceId(), getHealthServices().size(), this);
    }

    @Override
    public void clearViewCache() {
        this.cachedViews3.clear();
    }

    @Override
    public void onDoctorClicked(HealthServiceResponse healthServiceResponse) {
        Intrinsics.checkNotNullParameter(healthServiceResponse, "item");
    }

    @Override
    protected BaseServiceAdapter createAdapter() {
        // Replaces the parent's NoActionServiceAdapter.
        return new ConsultationButtonsAdapter();
    }

    @Override
    public void onDestroyView() {
        // The inherited onDestroyView already calls clearViewCache, which goes to this class's
        // override, so cachedViews3 is cleared there and again here.
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume has already tracked the video-later page, so each resume records both
        // screen names, that one first.
        trackScreen("Connect Now Doctor", "View Page", getCategoryItem().getServiceName());
    }

    public Map<Integer, View> cachedViews3 = new LinkedHashMap<Integer, View>();

}
