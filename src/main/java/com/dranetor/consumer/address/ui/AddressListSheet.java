/*
 * Bottom-sheet dialog that loads the user's saved addresses into a horizontally scrolling list,
 * preselects the one whose id matches the address in the stored doctor filter, and lets the user
 * confirm a choice. onCreateView caches the progress bar and empty view, wires the buttons and
 * then calls fetchAddresses, which passes this sheet to ProfileApi. Results come back through
 * onAddressesLoaded, onAddressesEmpty or onAddressesError, and each of these does nothing once the
 * fragment is no longer added. The adapter holds the list and the user's selection, which
 * confirmSelection reads. Outcomes go to the optional listener given through setListener, and
 * nothing is reported while it is unset.
 */
package com.dranetor.consumer.address.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.adapter3.AddressListAdapter;
import com.dranetor.consumer.consent.repository.ProfileApi;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.widget.BaseDialogFragment;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AddressListSheet extends BaseDialogFragment implements ProfileApi.AddressListListener {

    /**
     * Shared factory instance; the static newInstance delegates to it, and it only constructs an
     * empty sheet with no arguments.
     */
    public static final Factory Companion = new Factory(null);

    /**
     * Emptied by clearViewCache each time the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Created with the fragment rather than with the view, so it outlives view recreation; it
     * keeps the loaded list and the current selection that confirmSelection reads.
     */
    private final AddressListAdapter adapter = new AddressListAdapter();
    /**
     * Assigned in onCreateView; each method that uses it throws an uninitialized-property
     * exception if it runs before that.
     */
    private ProgressBar progressBar;
    private TEmptyView emptyView;

    /**
     * Optional; while it is null, selections and closes are not reported, but the sheet still
     * dismisses itself.
     */
    private AddressListListener listener;

    public interface AddressListListener {

        /**
         * Called only after a confirmed address that differs from the current filter address has
         * been saved as the new filter address.
         */
        void onAddressSelected(@NotNull Address address);

        void onAddNewAddress();

        /**
         * Called by closeSheet before the dismiss, from both the add-address text and the
         * empty-state action.
         */
        void onSheetClosed();
    }

    /**
     * Same as Companion.newInstance(); no arguments are set, so all state arrives through
     * setListener and the network load.
     */
    @NotNull
    public static AddressListSheet newInstance() {
        return Companion.newInstance();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final AddressListSheet newInstance() {
            return new AddressListSheet();
        }
    }

    /**
     * Shows the spinner and hides any empty or error state before starting the request, so a retry
     * starts from a clean loading screen. It needs the views from onCreateView and throws the
     * named exception otherwise.
     */
    private final void fetchAddresses() {
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mProgressBarAddressList");
            progressBar = null;
        }
        UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
        TEmptyView emptyView = this.emptyView;
        if (emptyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewAddressList");
            emptyView = null;
        }
        UIExtensionsKt.setVisibility(emptyView, View.GONE);
        new ProfileApi().fetchAddresses(this);
    }

    /**
     * The click handlers are static and take the sheet explicitly; the anonymous listeners in
     * onCreateView and in the empty and error states forward to them.
     */
    private static final void onConfirmClick(AddressListSheet sheet, View v) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        sheet.confirmSelection();
    }

    /**
     * Pressing the add-address text goes through closeSheet, which reports onSheetClosed and
     * dismisses the sheet.
     */
    private static final void onAddAddressClick(AddressListSheet sheet, View v) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        sheet.closeSheet();
    }

    private static final void onEmptyActionClick(AddressListSheet sheet, View v) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        sheet.closeSheet();
    }

    /**
     * Retry from the error state reruns the full load, including resetting the spinner and the
     * empty view.
     */
    private static final void onRetryClick(AddressListSheet sheet, View v) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        sheet.fetchAddresses();
    }

    /**
     * The listener is told first, so it still runs when the dismiss is skipped because state is
     * already saved.
     */
    private final void closeSheet() {
        AddressListListener addressSheetListener = this.listener;
        if (addressSheetListener != null) {
            addressSheetListener.onSheetClosed();
        }
        // The sheet is only dismissed when its state is not yet saved.
        if (!isStateSaved()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Compares the selected addressId with the stored filter's address by value. Example: with
     * filter address 7, selecting 7 saves and reports nothing and only closes the sheet; selecting
     * 9 saves 9 and calls onAddressSelected; with nothing selected an error toast appears and the
     * sheet stays open.
     */
    private final void confirmSelection() {

        Address address = adapter.getSelectedAddress();
        if (address != null) {
            boolean sameAsFilter = false;
            // With no stored filter, or one without an address, every selected address counts as a
            // change.
            FilterPreference preference = AppPreferences.getInstance().getDoctorFilter();
            if (preference != null && preference.address != null) {
                if (preference.address.addressId == address.addressId) {
                    sameAsFilter = true;
                }
            }
            // Picking a different address saves it as the filter address and reports it. Picking
            // the current filter address again only closes the sheet.
            if (!sameAsFilter) {
                AddressUtils.saveFilterAddress(address);
                AddressListListener addressSheetListener = this.listener;
                if (addressSheetListener != null) {
                    addressSheetListener.onAddressSelected(address);
                }
            }
            // Dismisses in both the changed and the unchanged case; unlike closeSheet, this path
            // does not call onSheetClosed.
            dismiss();
        } else {
            UIExtensionsKt.showToast(R.string.msg_err_select_address, 1);
        }
    }

    @Override
    public void onAddressesEmpty() {
        // Guarded by isAdded because the response can arrive after the sheet is detached, when
        // getResources() would throw.
        if (isAdded()) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mProgressBarAddressList");
                progressBar = null;
            }
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            String text = getResources().getString(R.string.lbl_no_address_added);
            Intrinsics.checkNotNullExpressionValue(text, "resources.getString(R.string.lbl_no_address_added)");
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 0, 0);
            TEmptyView tEmptyView = this.emptyView;
            if (tEmptyView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewAddressList");
                tEmptyView = null;
            }
            // No image is shown; the add-address action runs onEmptyActionClick, which closes the
            // sheet through closeSheet.
            tEmptyView.showEmptyState((android.graphics.drawable.Drawable) null, spannableString, getResources().getString(R.string.lbl_add_address), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AddressListSheet.onEmptyActionClick(AddressListSheet.this, view);
                }
            });
        }
    }

    @Override
    public void onAddressesLoaded(@NotNull List<Address> responseList) {
        Intrinsics.checkNotNullParameter(responseList, "responseList");
        if (isAdded()) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mProgressBarAddressList");
                progressBar = null;
            }
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            Iterator<Address> it = responseList.iterator();
            Address address = null;

            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Address next = it.next();
                long addressId = next.addressId;
                boolean sameAsFilter = false;
                // The filter is re-read on each iteration; when it or its address is null, no
                // entry can match.
                FilterPreference preference = AppPreferences.getInstance().getDoctorFilter();
                if (preference != null && preference.address != null) {
                    if (addressId == preference.address.addressId) {
                        sameAsFilter = true;
                    }
                }
                if (sameAsFilter) {
                    address = next;
                    break;
                }
            }
            if (address != null) {
                address.isSelected = true;
            }
            // The flag is set before setAddresses, so the adapter receives the entry already
            // preselected.
            adapter.setAddresses(responseList);
            View view = getView();
            Button button = view == null ? null : (Button) view.findViewById(com.dranetor.consumer.R.id.textViewConfirmLocation);
            // When getView() returns null the method ends here and the confirm button is left as
            // it was.
            if (button == null) {
                return;
            }
            // The confirm button is made visible only on this success path; the empty and error
            // paths leave it unchanged.
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onAddressesError(@NotNull ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // Also skipped when the sheet is detached; otherwise it hides the spinner and shows the
        // exception message with a retry action wired to onRetryClick.
        if (isAdded()) {
            ProgressBar progressBar = this.progressBar;
            if (progressBar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mProgressBarAddressList");
                progressBar = null;
            }
            UIExtensionsKt.setVisibility(progressBar, View.GONE);
            TEmptyView tEmptyView = this.emptyView;
            if (tEmptyView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTEmptyViewAddressList");
                tEmptyView = null;
            }
            tEmptyView.showErrorState(error.getMessage(), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AddressListSheet.onRetryClick(AddressListSheet.this, view);
                }
            });
        }
    }

    @Override
    @NotNull
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.bottomsheet_address_list, container, false);
        ProgressBar progressBar2 = inflate.findViewById(com.dranetor.consumer.R.id.progressbar_address_list);
        Intrinsics.checkNotNullExpressionValue(progressBar2, "view.progressbar_address_list");
        progressBar = progressBar2;

        TEmptyView tEmptyView = inflate.findViewById(com.dranetor.consumer.R.id.teemptyview_address_list);
        Intrinsics.checkNotNullExpressionValue(tEmptyView, "view.teemptyview_address_list");
        emptyView = tEmptyView;
        ((Button) inflate.findViewById(com.dranetor.consumer.R.id.textViewConfirmLocation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AddressListSheet.onConfirmClick(AddressListSheet.this, view);
            }
        });
        ((TextView) inflate.findViewById(com.dranetor.consumer.R.id.textview_add_address)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AddressListSheet.onAddAddressClick(AddressListSheet.this, view);
            }
        });

        RecyclerView recyclerView = inflate.findViewById(com.dranetor.consumer.R.id.recylerview_address_list);
        // A horizontal, non-reversed layout, so the addresses scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        fetchAddresses();
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return inflate;
    }

    @Override
    public void onDestroyView() {
        // Clears the view cache after the framework has torn the view down.
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Replaces any earlier listener; a null argument fails the not-null check and throws instead
     * of clearing the listener.
     */
    public final void setListener(@NotNull AddressListListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }
}
