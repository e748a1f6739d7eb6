/*
 * Address form for the user's home address. The factory stores the given address, which may be
 * null, together with address type 0, and setupScreen sets the title and switches the submit
 * button to an update label when an address was supplied.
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

public final class HomeAddressFragment extends AddressFormFragment {

    @NotNull
    public static final Factory factory = new Factory(null);

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final HomeAddressFragment newInstance(@Nullable Address address) {
            HomeAddressFragment fragment = new HomeAddressFragment();
            fragment.setAddress(address);
            fragment.setAddressType(0);
            return fragment;
        }
    }

    @Override
    public void setupScreen() {
        setActionBarTitleText(getString(R.string.lbl_contact_home_address));
        // A null address means a new entry, so the submit button keeps its default label.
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
        clearViewCache();
    }
}
