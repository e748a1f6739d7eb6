/*
 * Base fragment that lists nearby points of care for one service type, fetched through
 * BookingSubmitter, with a progress bar and an empty/error view. Subclasses set the service type
 * in initParams through setServiceType, and they supply the empty message, the adapter and the
 * selection handler. onCreateView calls initParams, inflates and binds the views, then starts the
 * first load. onResume reloads when the saved doctor filter's PIN code differs from the last one
 * stored. Every callback checks isAdded, so results that arrive after the fragment is detached are
 * dropped.
 */
package com.dranetor.consumer.hsservices.services;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.dashboard.adapter.PopularServicesAdapter;
import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class NearbyPocListFragment extends BaseFragment {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private TEmptyView mTEmptyView;
    private ProgressBar mProgressBar;
    /**
     * Last PIN code stored by checkPinCodeChange. It is null before the first onResume or when no
     * address is saved.
     */
    private String mPINCode;
    private int mServiceType;

    // To reload the list if PINCode is changed
    private void checkPinCodeChange() {
        FilterPreference filter = AppPreferences.getInstance().getDoctorFilter();
        Address address = filter == null ? null : filter.address;

        // A missing address or PIN code never reloads. Any PIN that differs from the stored one
        // reloads, including the first non-null PIN while mPINCode is still null.
        if (address != null && address.pinCode != null &&
                !address.pinCode.equals(mPINCode)) {
            loadPocList();
        }

        // Stored after the comparison so the check uses the previous value. Clearing the saved
        // address resets it to null, so setting an address again later triggers a reload.
        mPINCode = address == null ? null : address.pinCode;
    }

    /**
     * Each call builds a fresh request and BookingSubmitter. initParams must already have set the
     * service type, because it is read here.
     */
    private void loadPocList() {
        // Show loading
        UIExtensionsKt.setVisibility(mProgressBar, View.VISIBLE);
        UIExtensionsKt.setVisibility(mTEmptyView, View.GONE);

        // Create request
        DashBoardRequest request = new DashBoardRequest();
        request.setServiceType(mServiceType);

        // Submit request
        BookingSubmitter submitter = new BookingSubmitter();
        submitter.fetchPocList(request, new BookingSubmitter.PocListCallback() {
            @Override
            public void onEmpty() {
                // isAdded stops view updates once the fragment has been removed while the request
                // was running.
                if (isAdded()) {
                    // Hide loading
                    UIExtensionsKt.setVisibility(mProgressBar, View.GONE);

                    // Show empty response
                    mTEmptyView.setEmptyResponse(getEmptyResponse());
                }
            }

            @Override
            public void onSuccess(List<? extends WellBeingServiceResponse> response) {
                if (isAdded()) {
                    // Hide loading
                    UIExtensionsKt.setVisibility(mProgressBar, View.GONE);
                    UIExtensionsKt.setVisibility(mTEmptyView, View.GONE);

                    // Show POC list
                    showPocList(response);
                }
            }

            // The error view offers a retry action that runs the whole load again, including
            // showing the progress bar.
            @Override
            public void onError(ResponseException e) {
                if (isAdded()) {
                    // Hide loading
                    UIExtensionsKt.setVisibility(mProgressBar, View.GONE);

                    // Show error
                    mTEmptyView.showError(e.getMessage(), v -> {
                        // Retry
                        loadPocList();
                    });
                }
            }
        });
    }

    protected final int getServiceType() {
        return mServiceType;
    }

    protected final void setServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    /**
     * Called first in onCreateView, before any views are bound, so implementations can set only
     * parameters such as the service type.
     */
    protected abstract void initParams();
    protected abstract String getEmptyResponse();
    protected abstract PopularServicesAdapter createAdapter();
    protected abstract void onPocSelected(WellBeingServiceResponse poc);

    private void bindViews(View view) {
        mProgressBar = view.findViewById(com.dranetor.consumer.R.id.progress_bar_nearby_poc_list);
        mTEmptyView = view.findViewById(com.dranetor.consumer.R.id.temptyView_nearby_poc_list);
    }

    /**
     * A new adapter is created on every successful load and replaces the earlier one. Items and
     * the listener are set even when there is no view, in which case the adapter is simply not
     * attached.
     */
    private void showPocList(List<? extends WellBeingServiceResponse> pocList) {
        // Create adapter
        PopularServicesAdapter adapter = createAdapter();

        // Configure recycler view.
        View view = getView();
        if (view != null) {
            RecyclerView rvPocList = view.findViewById(com.dranetor.consumer.R.id.recyclerView_nearby_poc_list);
            rvPocList.setLayoutManager(new LinearLayoutManager(rvPocList.getContext(),
                    LinearLayoutManager.VERTICAL, false));
            rvPocList.setNestedScrollingEnabled(false);
            rvPocList.setAdapter(adapter);
        }

        // Set data
        adapter.setItems(pocList);

        // Handle item click
        adapter.setListener(new ResultCallback<WellBeingServiceResponse>() {
            @Override
            public void onResult(WellBeingServiceResponse obj) {
                // Item clicks go straight to the subclass's onPocSelected.
                onPocSelected(obj);
            }
        });
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * initParams must run before loadPocList so the request carries the right service type.
     * bindViews must run before the load because the load shows the progress bar at once.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialize parameters
        initParams();

        // Inflate view
        View view = inflater.inflate(R.layout.fragment_nearby_poc_list, container, false);

        // Bind views
        bindViews(view);

        // Load data
        loadPocList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass tears down the view, so cached views do not outlive it.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPinCodeChange();
    }
}
