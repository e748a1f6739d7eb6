/*
 * Shows the tests in the cart and drives booking from the cart to slot selection. Once the view
 * exists, the services for CartManager2's ids are fetched through BookingSubmitter. The results
 * fill both selectedServices and the adapter. Select slots first makes sure the user is logged in.
 * It then asks home or center, unless no home collection applies, and sends a basket check to
 * BasketService. onBasketSuccess reads the booking subtype back. Subtype 0 leads to the services
 * screen; otherwise the flow goes to the address picker or a names alert. A chosen address
 * triggers the base class's test-center lookup, and its result opens family selection with the
 * current services.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.address.ui.AddressListFragment;
import com.dranetor.consumer.address.ui.AddressListFragment.AddressSelectionListener;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.cache.CartManager2;
import com.dranetor.consumer.basket.request.service.BasketService;
import com.dranetor.consumer.basket.request.service.BasketService.BasketListener;
import com.dranetor.consumer.defaultprofile.LoginDialogFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.app.ui.FamilySelectionFragment;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.POCBasedServiceRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.category.adapter.CheckupActionListener;
import com.dranetor.consumer.category.adapter.PackageAdapter;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter.CartServiceView;
import com.dranetor.consumer.booking.CategoryItemFilters;
import com.dranetor.consumer.hsservices.services.ServicesFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.SpacingItemDecoration2;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DiagnosticCartFragment extends BaseDiagnosticFragment implements CheckupActionListener,
AddressSelectionListener, CartServiceView, BasketListener {

    public static final Factory FACTORY = new Factory(null);

    /**
     * Holds the rows on screen. buildBasketRequest reads its items, not selectedServices.
     */
    private final PackageAdapter selectedAdapter = new PackageAdapter();

    private TEmptyView emptyView;

    private ProgressBar progressBar;

    /**
     * Set only by the factory and 0 by default. The value 1 asks loadSelectedServices for home
     * collections.
     */
    private int collectionMode;

    /**
     * Null until onServicesLoaded stores a mutable copy of the loaded list. onItemRemoved edits it
     * and gives the adapter a fresh copy.
     */
    private List<CategoryItemResponse> selectedServices;

    public Map<Integer, View> viewCache42 = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache42.clear();
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final DiagnosticCartFragment createInstance(int locationType) {
            DiagnosticCartFragment diagnosticCartFragment = new DiagnosticCartFragment();
            diagnosticCartFragment.collectionMode = locationType;
            return diagnosticCartFragment;
        }

        /**
         * Bit 1 of flags replaces locationType with 0. For example, flags 1 with locationType 1
         * still builds a fragment with collectionMode 0.
         */
        public static DiagnosticCartFragment create$default(Factory factory, int locationType, int flags, Object object) {
            if ((flags & 1) != 0) {
                locationType = 0;
            }
            return factory.createInstance(locationType);
        }
    }

    @Override
    public void showWellBeingService(@NotNull WellBeingServiceResponse wellBeingServiceResponse) {
        // Replaces the response's service list with the current selection, so the next screen gets
        // exactly the tests still in the cart.
        wellBeingServiceResponse.serviceList = selectedServices;

        replaceScreen(R.id.rlayout_container,
                FamilySelectionFragment.Factory.newInstance(1, wellBeingServiceResponse));
    }

    /**
     * The chosen address becomes the collection address. Test centers are fetched for the current
     * selection only while the CartManager2 instance reports a non-empty cart.
     */
    @Override
    public void onAddressSelected(@NotNull Address selectedAddress) {
        AddressUtils.saveFilterAddress(selectedAddress);
        // The lookup runs only when the cart singleton reports items. With an empty cart the
        // address is saved and nothing else happens.
        if (CartManager2.Companion.getInstance().isNotEmpty()) {
            fetchTestCenters(selectedServices);
        }
    }

    @Override
    public void onSelectionCancelled() {
    }

    @Override
    public void onEmpty() {
        super.onEmpty();
        // The base class hides the progress first. The toast then tells the user the address is
        // not served.
        UIExtensionsKt.showToast(getString(R.string.msg_not_serving_at_location), 0);
    }

    @SuppressLint("WrongConstant")
    public final BasketRequest buildBasketRequest(boolean validateCart) {
        final BasketRequest request = new BasketRequest();
        final List<SlotBookingDetails> details = request.slotBookingDetailsList;
        // If the request has no detail list, it is sent with no booking details at all.
        if (details != null) {
            final SlotBookingDetails detail = new SlotBookingDetails();
            detail.bookingType = 5;
            detail.bookingSubType = validateCart ? 0 : 1;
            detail.parentProfileId = NumberUtils.parseLong(AppPreferences.getInstance().getUserId());

            // Quantity is set to 1 on the item objects that the adapter returns, so those objects
            // change as well.
            detail.serviceList = selectedAdapter.getItems();
            for (CategoryItemResponse response : detail.serviceList) {
                response.setQuantity(1);
            }
            details.add(detail);
        }

        return request;
    }

    /**
     * Shows the selected test names in a dialog tagged "Alert". It is reached only when
     * hasNoWalkinServices returns false.
     */
    private void showAlertDialog() {
        DiagnosticNamesDialog.factory.create(selectedServices, null)
                .show(getChildFragmentManager(), "Alert");
    }

    /**
     * true goes to ServicesFragment with the selection. false checks the walk-in filter and then
     * opens the address picker or the names alert.
     */
    private void showNextScreen(boolean validateCart) {
        if (validateCart) {
            replaceScreen(R.id.rlayout_container,
                    ServicesFragment.create(0, selectedServices, null));
        } else {
            if (CategoryItemFilters.hasNoWalkinServices(selectedServices)) {
                showLocationPicker();
            } else {

                showAlertDialog();
            }
        }
    }

    private void showLocationPicker() {
        // This fragment is the listener, so the chosen address comes back through
        // onAddressSelected.
        AddressListFragment fragment = AddressListFragment.Companion.createWith();
        fragment.setListener(this);
        replaceScreen(R.id.rlayout_container, fragment);
    }

    private void validateCart(boolean validateCart) {
        // A logged-out user is sent to login. From there the flow restarts at
        // proceedToSlotSelection rather than at this method.
        if (AppPreferences.getInstance().isLoggedIn()) {
            showMessage(getString(R.string.lbl_validating_cart));
            final BasketService service = new BasketService();
            // The answer comes back through onBasketSuccess or onBasketError, and both of them
            // hide the progress.
            service.calculateBasketStatus(buildBasketRequest(validateCart), this);
        } else {
            ensureLoggedInThenProceed();
        }
    }

    private void proceedToSlotSelection() {
        // The count comes from the adapter. An empty cart only shows a toast.
        if (selectedAdapter.getItemCount() > 0) {
            // When hasNoHomeCollections returns true, the option dialog is skipped and the cart is
            // checked for a test-center booking.
            if (CategoryItemFilters.hasNoHomeCollections(selectedServices)) {
                validateCart(true);
            } else {
                // option 0 means booking at a test center
                BookingOptionDialogFragment.FACTORY.newInstance(
                        option -> validateCart(option == 0))
                        .show(getChildFragmentManager(), BookingOptionDialogFragment.class.getSimpleName());
            }
        } else {
            UIExtensionsKt.showToast(R.string.lbl_select_test_proceed, 0);
        }
    }

    @Override
    public void onBasketSuccess(@NotNull BasketRequest request) {
        hideProgress();
        // The value is true only when a first booking detail exists with subtype 0. A request
        // built by validateCart(false) carries subtype 1, so it yields false and takes the address
        // or alert path.
        boolean centerBooking = false;
        if (request.slotBookingDetailsList != null) {
            centerBooking = CollectionsKt.firstOrNull(request.slotBookingDetailsList) != null && CollectionsKt.firstOrNull(request.slotBookingDetailsList).bookingSubType == 0;
        }
        showNextScreen(centerBooking);
    }

    @Override
    public void onBasketError(@NotNull ResponseException responseException) {
        // Only the progress is hidden, so the user stays on the cart.
        hideProgress();
    }

    private void ensureLoggedInThenProceed() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            proceedToSlotSelection();
        } else {
            // Whatever result the login screen reports, the flow resumes at
            // proceedToSlotSelection. Its validateCart step checks the login state again.
            addScreenReset(R.id.rlayout_container, LoginDialogFragment.FACTORY.newInstance(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    proceedToSlotSelection();
                }
            }, null));
        }
    }

    private void setupRecyclerView(@NotNull View view) {
        progressBar = view.findViewById(com.dranetor.consumer.R.id.progressbar_service);
        emptyView = view.findViewById(com.dranetor.consumer.R.id.temptyview_retry);
        // The pixel size is truncated to an int and used as the spacing between rows.
        int value = (int) getResources().getDimension(com.vijayadiagnostic.app.R.dimen.content_top_margin_vertical);

        RecyclerView recyclerView = view.findViewById(com.dranetor.consumer.R.id.recyclerView_selected_tests);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(selectedAdapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration2(value, false));
        // The adapter reports removals, detail taps and additions back to this fragment.
        selectedAdapter.setActionListener(this);
    }

    @Override
    public void onItemRemoved(@NotNull CategoryItemResponse response) {
        if (selectedServices != null) {
            // Removal matches on equals. When nothing matches, the list is unchanged but the
            // success toast below still shows.
            selectedServices.remove(response);
        }

        boolean hasItems = selectedServices != null && !selectedServices.isEmpty();
        if (hasItems) {
            // A copy is passed so that later removals from selectedServices do not change the
            // adapter's list directly.
            selectedAdapter.setItems(selectedServices != null ? CollectionsKt.toList(selectedServices) : null);
        } else {
            // Removing the last test, or removing while nothing is loaded yet, switches to the
            // empty-cart state.
            onEmptyCart(null);
        }
        UIExtensionsKt.showToast(R.string.msg_succ_remove_cart, 0);
    }

    public void onEmptyCart(@Nullable String message) {
        // Results can arrive after the fragment is detached. Touching views or resources then is
        // skipped.
        if (isAdded()) {
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            emptyView.show(getString(R.string.msg_empty_cart), null);
            selectedAdapter.setItems(null);
        }
    }

    @Override
    public void onDetailsClicked(@NotNull CategoryItemResponse response) {
    }

    /**
     * filterByIds limits the results to the cart's ids. The progress is shown and the empty view
     * hidden before fetching; the result arrives in onServicesLoaded or onError.
     */
    private void loadSelectedServices() {
        // The ids come from the shared cart instance, not from selectedServices.
        List<Long> serviceIds = CartManager2.Companion.getInstance().getIds();
        POCBasedServiceRequest request = new POCBasedServiceRequest();
        request.setServiceIdList(serviceIds);
        // collection mode 1 is home collection
        request.setHomeCollections(collectionMode == 1);
        request.setFilterByIds(true);

        BookingSubmitter submitter = new BookingSubmitter();
        UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
        UIExtensionsKt.setVisibility(emptyView, View.GONE);
        submitter.fetchServices(request, this);
    }

    private void openAddMoreTests() {
        // Flags 1 makes the search screen use its default mode of 0.
        replaceScreen(R.id.rlayout_container, DiagnosticSearchFragment.Factory.create$default(DiagnosticSearchFragment.FACTORY, 0, 1, null));
    }

    @Override
    public void onItemAdded(@NotNull CategoryItemResponse item) {

    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen("My Cart");
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setActionBarTitleText(getString(R.string.header_mycart));
        View v = inflater.inflate(R.layout.fragment_new_diagnostic_cart, container, false);
        setupRecyclerView(v);
        v.findViewById(com.dranetor.consumer.R.id.button_add_more).setOnClickListener(view -> openAddMoreTests());
        v.findViewById(com.dranetor.consumer.R.id.button_select_slots).setOnClickListener(view -> ensureLoggedInThenProceed());
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load runs here because it needs the progress bar and empty view that onCreateView
        // looked up.
        loadSelectedServices();
    }

    @Override
    public void onServicesLoaded(@NotNull List<? extends CategoryItemResponse> list) {
        if (isAdded()) {
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            // A mutable copy is kept so removals are possible, while the adapter gets the list as
            // delivered.
            selectedServices = CollectionsKt.toMutableList(list);
            selectedAdapter.setItems(list);
        }
    }

    @Override
    public void onError(@NotNull ResponseException responseException) {
        if (isAdded()) {
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            // The retry action on the empty view runs the same load again.
            emptyView.show(responseException.getMessage(), view -> loadSelectedServices());
        }
    }

    @Override
    public void onEmptyResponse(@Nullable String message) {
        // No test of the cart was found: the list is shown empty.
        onServicesLoaded(CollectionsKt.emptyList());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }
}
