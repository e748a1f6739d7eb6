/*
 * Address form for an emergency contact, built on the shared address form: it adds a contact name
 * field and a mobile number field, checks them before the inherited checks, and reports the saved
 * result as an EmergencyContact. Factory.newInstance stores the contact and address type 3.
 * setupScreen then hands the contact's address to the base form, loadAddressIntoForm fills the two
 * extra fields, and buildAddress copies them onto the built Address. notifyAddressSelected wraps
 * that Address into a fresh contact for the listener.
 */
package com.dranetor.consumer.address.ui;

import android.text.TextUtils;
import android.view.View;

import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.EmergencyContact;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EmergencyContactFragment extends AddressFormFragment {

    @NotNull
    public static final Factory factory = new Factory(null);

    @Nullable
    private EmergencyContact contact;
    @Nullable
    private OnContactSavedListener listener;

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // Used by the factory to hand the contact to a new instance
    public static final void setContact(EmergencyContactFragment fragment, EmergencyContact contact) {
        fragment.contact = contact;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final EmergencyContactFragment newInstance(@Nullable EmergencyContact contact) {
            // A null contact becomes a blank one, so setupScreen always finds a contact and sets
            // an address.
            if (contact == null) {
                contact = new EmergencyContact();
            }
            EmergencyContactFragment fragment = new EmergencyContactFragment();
            setContact(fragment, contact);
            fragment.setAddressType(3);
            return fragment;
        }
    }

    public interface OnContactSavedListener {
        void onContactSaved(@NotNull EmergencyContact emergencyContact);
    }

    @Override
    protected boolean validateForm() {
        boolean isValid = false;
        if (TextUtils.isEmpty(getContactNameField().getText().toString())) {
            getContactNameLayout().setError(getString(R.string.msg_error_required));
        } else if (getContactNumberField().getText().toString().length() != 10) {
            getContactNumberLayout().setErrorEnabled(true);
            getContactNumberLayout().setError(getResources().getString(R.string.msg_error_mobileNumber));
        } else {
            isValid = super.validateForm();
        }
        return isValid;
    }

    @Override
    protected void loadAddressIntoForm() {
        // The base form is loaded first, then the two contact rows are made visible and filled; a
        // missing name or mobile leaves that field empty.
        super.loadAddressIntoForm();
        UIExtensionsKt.setVisibility(getContactNameLayout(), View.VISIBLE);
        UIExtensionsKt.setVisibility(getContactNumberLayout(), View.VISIBLE);
        getContactNameField().setText(contact == null ? null : contact.name);
        getContactNumberField().setText(contact == null ? null : contact.mobile);
    }

    @Override
    protected void notifyAddressSelected(@NotNull Address address) {
        Intrinsics.checkNotNullParameter(address, "address");
        OnContactSavedListener onContactSavedListener = listener;
        if (onContactSavedListener != null) {
            EmergencyContact contact = new EmergencyContact();
            contact.name = address.name;
            contact.mobile = address.mobile;
            contact.email = address.email;
            contact.address = address;
            onContactSavedListener.onContactSaved(contact);
        }
    }

    @Override
    public void setupScreen() {
        setActionBarTitleText(getString(R.string.lbl_contact_emergency_address));
        if (contact != null) {
            if (contact.mobile != null) {
                getSubmitButton().setText(R.string.lbl_update_address);
            }
            setAddress(contact.address == null ? new Address() : contact.address);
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

    @Override
    @NotNull
    protected Address buildAddress() {
        Address address = super.buildAddress();
        address.name = getContactNameField().getText().toString();
        address.mobile = getContactNumberField().getText().toString();
        return address;
    }
}
