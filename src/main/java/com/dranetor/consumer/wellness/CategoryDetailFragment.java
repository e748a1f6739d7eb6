/*
 * Specializes the popular wellness services screen for a single category. The factory stores a
 * service response. Picking a service narrows that response's service list to the picked item
 * before the purchase screen replaces this one. The cart is hidden, and showing content only marks
 * the content manager as loaded.
 */
package com.dranetor.consumer.wellness;

import android.view.View;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CategoryDetailFragment extends PopularWellnessServicesFragment {

    public static final Factory factory = new Factory(null);
    /**
     * Views cached by id; emptied by clearViewCache, which onDestroyView calls only after the
     * superclass has torn the view down.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final CategoryDetailFragment newInstance(WellBeingServiceResponse item) {
            CategoryDetailFragment fragment = new CategoryDetailFragment();
            fragment.setWellBeingService(item);
            return fragment;
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onServiceSelected(CategoryItemResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The stored response is changed in place: its serviceList becomes a new one-item list
        // holding only the picked service, so the purchase screen gets the same object narrowed to
        // that service. With no stored response nothing is changed and null is passed on.
        PocInfo pocInfo = getWellBeingService();
        if (pocInfo != null) {
            pocInfo.serviceList = CollectionsKt.arrayListOf(item);
        }
        replaceScreen(R.id.rlayout_container, WellnessPurchaseFragment.Companion.newInstance(item.getCategoryId(), getWellBeingService()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void updateCartVisibility() {
        // The cart layout is set to GONE on this screen every time visibility is updated.
        UIExtensionsKt.setVisibility(getMCartLayout(), View.GONE);
    }

    @Override
    public void showContent() {
        // Only flags the content manager as loaded; nothing else is done here.
        getContentManager().setLoaded(true);
    }
}
