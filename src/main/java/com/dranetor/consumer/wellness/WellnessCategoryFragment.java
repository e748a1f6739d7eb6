/*
 * Lists the wellness services of one category. The factory stores a heading as the search term,
 * along with the category item. Loading sends the request to the health services repository with
 * this fragment as the callback. On a listed service, the info action opens a slot selection
 * screen and the remove action opens the package details screen; each replaces the same container
 * and passes on the search term.
 */
package com.dranetor.consumer.wellness;

import android.view.View;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.HSPOCRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.hsservices.services.HealthServiceListFragment;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WellnessCategoryFragment extends HealthServiceListFragment {

    public static final Factory factory = new Factory(null);
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final void setCategoryItem(WellnessCategoryFragment fragment, CategoryItemResponse newItem) {
        // Resolves to the one-argument instance setter, not back to this two-argument static
        // method.
        fragment.setCategoryItem(newItem);
    }

    public static final void setHeading(WellnessCategoryFragment fragment, String newItem) {
        fragment.setSearchTerm(newItem);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final WellnessCategoryFragment newInstance(String heading, CategoryItemResponse categoryItem) {
            // The category item must be non-null because onRemoveClicked later reads its selected
            // package.
            Intrinsics.checkNotNullParameter(categoryItem, "categoryItem");
            WellnessCategoryFragment fragment = new WellnessCategoryFragment();
            setHeading(fragment, heading);
            setCategoryItem(fragment, categoryItem);
            return fragment;
        }
    }

    @Override
    public void onInfoClicked(WellBeingServiceResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Mask 1 overrides the 0, so the slot screen gets position 1 while keeping the search term
        // as its title.
        replaceScreen(R.id.rlayout_container, SlotSelectionFragment.Factory.newInstanceWithDefaults$default(SlotSelectionFragment.factory, 0, getSearchTerm(), item, 1, null));
    }

    @Override
    public void onRemoveClicked(WellBeingServiceResponse item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The package info comes from the category item set by the factory.
        replaceScreen(R.id.rlayout_container, WellBeingDetailsFragment.factory.newInstance(getSearchTerm(), getCategoryItem().getSelectedPackage(), item));
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    protected void loadServices(HSPOCRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        // Each load creates a new repository, and the results come back to this fragment as the
        // callback.
        new HealthServicesRepository().fetchWellBeingServices(request, this);
    }

    @Override
    protected String getEmptyMessage() {
        String string = getString(R.string.msg_err_not_found_wellness);
        // The resource string is checked for null so callers get a non-null message.
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.msg_err_not_found_wellness)");
        return string;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is recorded on every resume, not only the first.
        trackScreen("Wellness Page");
    }
}
