/*
 * A wellness slot selection screen for a point of care, built on the doctor slot screen. The
 * factory stores a position, a title and the service response; the response must be set before any
 * getter runs. loadSlots fetches slots for the response's POC and service list with this fragment
 * as the callback, and onSlotsFetched hands the result to the superclass and the category list.
 * Each tab step rebuilds the slot adapter, and removing an item unchecks the matching services and
 * drops them from the shared response.
 */
package com.dranetor.consumer.wellness;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.hsservices.services.DoctorSlotFragment;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SlotSelectionFragment extends DoctorSlotFragment implements CheckupActionListener {

    public static final Factory factory = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private int layoutMode;

    /**
     * Reading the response before it is set throws an uninitialized-property exception instead of
     * returning null.
     */
    protected final WellBeingServiceResponse getWellBeingServiceResponse() {
        WellBeingServiceResponse wellBeingServiceResponse = this.wellBeingServiceResponse;
        if (wellBeingServiceResponse != null) {
            return wellBeingServiceResponse;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mWellBeingServiceResponse");
        throw null;
    }

    protected final void setWellBeingServiceResponse(WellBeingServiceResponse wellBeingServiceResponse) {
        // Null is rejected, so once set the field holds a non-null response.
        Intrinsics.checkNotNullParameter(wellBeingServiceResponse, "<set-?>");
        this.wellBeingServiceResponse = wellBeingServiceResponse;
    }

    /**
     * Read by loadSlots, onItemRemoved, onViewCreated and getLogoUrl; onItemRemoved changes its
     * serviceList in place.
     */
    protected WellBeingServiceResponse wellBeingServiceResponse;

    public static final void setTitle(SlotSelectionFragment fragment, String newItem) {
        fragment.setTitle(newItem);
    }

    public static final void setInitialPosition(SlotSelectionFragment fragment, int newItem) {
        fragment.setSectionIndex(newItem);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The position goes to the section index and the title to setTitle; the response must be
         * non-null.
         */
        public final SlotSelectionFragment newInstance(int position, String title, WellBeingServiceResponse item) {
            Intrinsics.checkNotNullParameter(item, "item");
            SlotSelectionFragment fragment = new SlotSelectionFragment();
            setInitialPosition(fragment, position);
            setTitle(fragment, title);
            fragment.setWellBeingServiceResponse(item);
            return fragment;
        }

        /**
         * Bit 1 of mask replaces the position with 1 and bit 2 replaces the title with null; for
         * example a mask of 3 ignores both given values.
         */
        public static SlotSelectionFragment newInstanceWithDefaults$default(Factory factory, int position, String title, WellBeingServiceResponse wellBeingServiceResponse, int mask, Object obj) {
            // The callers shown pass mask 3 from WellBeingDetailsFragment (position 1, null title)
            // and mask 1 from WellnessCategoryFragment (position 1, its search term kept).
            if ((mask & 1) != 0) {
                position = 1;
            }
            if ((mask & 2) != 0) {
                title = null;
            }
            return factory.newInstance(position, title, wellBeingServiceResponse);
        }
    }

    @Override
    public void onSlotsFetched(POCSlotItemResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // Responses that arrive after the fragment is detached are dropped without touching its
        // views.
        if (isAdded()) {
            // Slot details are hidden before the superclass handles the response; the categories
            // are then set from the response's service list.
            hideSlotDetails();
            super.onSlotsFetched(response);
            setCategories(response.serviceList);
        }
    }

    @Override
    protected void bookSlot(long clinicId, POCSlotItemResponse.DateSlot slot) {
        Intrinsics.checkNotNullParameter(slot, "slot");
    }

    protected int getLayoutMode() {
        // Any nonzero mode maps to 1, so only 0 and 1 are returned.
        return this.layoutMode == 0 ? 0 : 1;
    }

    @Override
    public void selectNextTab() {
        // Lowers the selected tab index by one but stops at 0; the adapter is rebuilt even when
        // the index did not change.
        if (getSelectedTabIndex() >= 1) {
            setSelectedTabIndex(getSelectedTabIndex() - 1);
        }
        setupSlotAdapter();
    }

    @Override
    public void selectPreviousTab() {
        // Raises the index by one unless it already points at the last section; for example with 3
        // sections index 2 stays 2. The adapter is rebuilt either way.
        if (getSelectedTabIndex() != getSectionList().size() - 1) {
            setSelectedTabIndex(getSelectedTabIndex() + 1);
        }
        setupSlotAdapter();
    }

    @Override
    public void onSlotPicked(POCSlotItemResponse.DateSlot slot) {
        Intrinsics.checkNotNullParameter(slot, "slot");
        super.onSlotPicked(slot);
        // After the superclass records the pick, the book button label is refreshed from
        // getBookButtonLabel.
        getBookButton().setText(getString(getBookButtonLabel()));
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDetailsClicked(CategoryItemResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    @Override
    public void onItemAdded(CategoryItemResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }

    @Override
    public void onItemRemoved(CategoryItemResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // getWellBeingServiceResponse throws if the response was never set, so removal requires a
        // factory-built fragment.
        WellBeingServiceResponse wellBeingServiceResponse = getWellBeingServiceResponse();
        List<CategoryItemResponse> serviceList = wellBeingServiceResponse.serviceList;
        if (serviceList != null) {
            // Enabled entries with the same service id as the removed item
            List<CategoryItemResponse> filteredList = new ArrayList<>();
            for (CategoryItemResponse service : serviceList) {
                if (service.getServiceId() == item.getServiceId() && !service.isDisable()) {
                    filteredList.add(service);
                }
            }
            Collection<Boolean> removedFlags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filteredList, 10));
            for (CategoryItemResponse service : filteredList) {
                // Each match is unchecked and then removed from the response's serviceList, which
                // is read again on every pass.
                service.setChecked(false);
                List<CategoryItemResponse> currentList = wellBeingServiceResponse.serviceList;
                removedFlags.add(currentList == null ? null : Boolean.valueOf(currentList.remove(service)));
            }
        }
    }

    @Override
    protected void loadSlots() {
        // The loading state is shown before the fetch; the results come back through this
        // fragment, which is passed as the callback.
        showLoading();
        new BookingSubmitter().fetchSlots(getWellBeingServiceResponse().pocId, getWellBeingServiceResponse().serviceList, this);
    }

    @Override
    protected int getPlaceholderImageRes() {
        return R.drawable.ic_wellness_services_32;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getListType returns 4 here, so the screen is tracked unless a subclass overrides
        // getListType.
        if (getListType() == 4) {
            trackScreen("Wellness Slot Page");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        WellBeingServiceResponse responseInfo = getWellBeingServiceResponse();
        TextView specialityText = view.findViewById(R.id.text_view_doctor_name);
        Intrinsics.checkNotNullExpressionValue(specialityText, "view.text_view_doctor_name");
        // The doctor name and experience rows are hidden, and then the profile block is bound with
        // the POC logo and the response.
        UIExtensionsKt.setVisibility(specialityText, View.GONE);
        TextView experienceText = view.findViewById(R.id.text_view_specialist_experience);
        Intrinsics.checkNotNullExpressionValue(experienceText, "view.text_view_specialist_experience");
        UIExtensionsKt.setVisibility(experienceText, View.GONE);
        bindDoctorProfile(view, getLogoUrl(), responseInfo);
    }

    /**
     * Subclasses can override this to change the value onResume checks before tracking.
     */
    protected int getListType() {
        return 4;
    }

    protected String getLogoUrl() {
        // The logo comes from the stored response, so this throws if the response is unset.
        return getWellBeingServiceResponse().pocLogo;
    }

    /**
     * Both start at 1 and are read and written through the protected accessors below.
     */
    private int pageSize = 1;
    private int spanCount = 1;

    protected final int getPageSize() {
        return this.pageSize;
    }

    protected final void setPageSize(int i) {
        this.pageSize = i;
    }

    protected final int getSpanCount() {
        return this.spanCount;
    }

    protected final void setSpanCount(int i) {
        this.spanCount = i;
    }
}
