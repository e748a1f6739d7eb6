/*
 * Shows doctors for one health service as a picker. requestDoctors fetches them by the category
 * item's service id, a reference id and the address from the saved doctor filter, paging by the
 * number already loaded. A tap closes the list and passes the chosen HealthServiceResponse to the
 * listener set through setListener. The rows use NoActionAdviseAdapter, the host layout is hidden,
 * and the in-person tracking from InPersonDoctorFragment still runs on resume.
 */
package com.dranetor.consumer.consultation.history;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dranetor.consumer.R;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.adapter.BaseServiceAdapter;
import com.dranetor.consumer.adapter.NoActionAdviseAdapter;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Health services doctor
 */
public final class ServiceDoctorFragment extends InPersonDoctorFragment {
    public static final Factory FACTORY3 = new Factory(null);
    /**
     * Optional receiver for the chosen doctor; when it is null, a tap only closes the list.
     */
    private ResultCallback<HealthServiceResponse> mListener;
    /**
     * Set only by Factory.create and passed unchanged to fetchServiceDoctors.
     */
    private long mReferenceId;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Sets no health service type, unlike the InPersonDoctorFragment factory.
         */
        public final ServiceDoctorFragment create(long mReferenceId, CategoryItemResponse mCategoryItem) {
            Intrinsics.checkNotNullParameter(mCategoryItem, "categoryItem");
            ServiceDoctorFragment fragment = new ServiceDoctorFragment();
            fragment.mReferenceId = mReferenceId;
            fragment.setCategoryItem(mCategoryItem);
            return fragment;
        }
    }

    @Override
    protected void requestDoctors() {
        // The filter is read again on each request, so a changed saved address applies from the
        // next page on.
        FilterPreference preference = AppPreferences.getInstance().getDoctorFilter();
        BookingSubmitter bookingSubmitter = new BookingSubmitter();
        // next page starts after the already loaded services
        int numOfRecords = getHealthServices().size();
        // For example, with 20 services on screen the next call passes 20, and the first call
        // passes 0.
        bookingSubmitter.fetchServiceDoctors(getCategoryItem().getServiceId(), this.mReferenceId, preference.address, numOfRecords, this);
    }

    public final void setListener(ResultCallback<HealthServiceResponse> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.mListener = listener;
    }

    @Override
    public void onDoctorClicked(HealthServiceResponse healthServiceResponse) {
        Intrinsics.checkNotNullParameter(healthServiceResponse, "item");
        // The list closes first, so a screen that the listener opens stays on top.
        dismissOrPop();
        ResultCallback<HealthServiceResponse> resultCallback = this.mListener;
        if (resultCallback != null) {
            resultCallback.onResult(healthServiceResponse);
        }
    }

    @Override
    protected BaseServiceAdapter createAdapter() {
        // Replaces the BaseHealthServiceAdapter of the parent.
        return new NoActionAdviseAdapter();
    }

    @Override
    public void clearViewCache() {
        this.cachedViews2.clear();
    }

    @Override
    public void onDestroyView() {
        // The inherited onDestroyView already reaches this override of clearViewCache, so
        // cachedViews2 is cleared twice for each teardown.
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The base setup runs first; the host layout is then hidden, so anything
        // the base class shows there stays hidden.
        super.onViewCreated(view, bundle);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_fragment_host);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "view.layout_fragment_host");
        UIExtensionsKt.setVisibility(linearLayout, View.GONE);
    }

    public Map<Integer, View> cachedViews2 = new LinkedHashMap<Integer, View>();

}
