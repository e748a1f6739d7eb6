/*
 * Shows the packages available at a single wellness point of care; this screen itself does not
 * load services. The factory stores a title as the POC code, the selected package info, and the
 * service response as POC info. Moving on replaces the container with a slot selection screen for
 * that response, using the default position and no title. A screen view is tracked on every
 * resume.
 */
package com.dranetor.consumer.wellness;

import android.view.View;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.hsservices.services.AvailablePackagesFragment;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WellBeingDetailsFragment extends AvailablePackagesFragment {

    public static final Factory factory = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final void setPackageInfo(WellBeingDetailsFragment fragment, SelectedPackageInfo newItem) {
        fragment.setSelectedPackage(newItem);
    }

    /**
     * The title is stored as the POC code.
     */
    public static final void setTitle(WellBeingDetailsFragment fragment, String newItem) {
        fragment.setPocCode(newItem);
    }

    public static final void setResponse(WellBeingDetailsFragment fragment, WellBeingServiceResponse newItem) {
        fragment.setPocInfo(newItem);
    }
    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final WellBeingDetailsFragment newInstance(String title, SelectedPackageInfo packageInfo, WellBeingServiceResponse item) {
            // Only the response is null-checked; the title and package info may be null.
            Intrinsics.checkNotNullParameter(item, "item");
            WellBeingDetailsFragment fragment = new WellBeingDetailsFragment();
            setTitle(fragment, title);
            setPackageInfo(fragment, packageInfo);
            setResponse(fragment, item);
            return fragment;
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void loadServices() {
    }

    @Override
    protected void navigateNext() {
        WellBeingServiceResponse pocInfo = getPocInfo();
        if (pocInfo != null) {
            // Mask 3 overrides both the 0 and the null passed here, so the slot screen gets
            // position 1 and a null title; nothing happens when no POC info is stored.
            replaceScreen(R.id.rlayout_container, SlotSelectionFragment.Factory.newInstanceWithDefaults$default(SlotSelectionFragment.factory, 0, null, pocInfo, 3, null));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("Wellness Details Page");
    }
}
