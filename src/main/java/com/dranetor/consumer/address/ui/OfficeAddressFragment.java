/*
 * Office address form built on AddressFormFragment. The Factory singleton creates it with the
 * address to edit and the office type. setupScreen sets the title and picks the submit label
 * depending on whether an address is present. viewCache is a per-instance map from Integer keys to
 * views, and it is emptied when the view is destroyed.
 */
package com.dranetor.consumer.address.ui;

import android.view.View;

import com.dranetor.consumer.profile.model.Address;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form for the user's office address, using address type 1.
 */
public final class OfficeAddressFragment extends AddressFormFragment {

    @NotNull
    public static final Factory Companion = new Factory(null);

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Factory {
        private Factory() {
        }

        /**
         * Delegates to the private constructor; this is the constructor the static Companion field
         * is built with.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final OfficeAddressFragment newInstance(@Nullable Address address) {
            OfficeAddressFragment fragment = new OfficeAddressFragment();
            // A null address means a new entry; it is passed on as is.
            fragment.setAddress(address);
            fragment.setAddressType(1);
            return fragment;
        }
    }

    @Override
    public void setupScreen() {
        setActionBarTitleText(getString(R.string.lbl_contact_office_address));
        // A non-null address means the user is editing, so the submit button is relabelled as an
        // update.
        if (getAddress() != null) {
            getSubmitButton().setText(R.string.lbl_update_address);
        }
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after super.onDestroyView so that views from the destroyed layout
        // are not handed to a later view.
        clearViewCache();
    }
}
