/*
 * Shows a request-callback dialog that collects a mobile number and an enquiry, submits them
 * through ProfileApi, and swaps to a success panel when the reply arrives. On creation it inflates
 * the form, wires the send and dismiss actions, and starts two independent background lookups. For
 * logged-in users, the dashboard is fetched to prefill the mobile field. The stored doctor
 * filter's address supplies the city, either directly or through a pin-code lookup. submitRequest
 * reads cityName at tap time, so a submit made before the pin reply arrives sends whatever
 * cityName holds then. The submit result comes back to this fragment as its RequestResultListener.
 */
package com.dranetor.consumer.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranetor.consumer.dashboard.request.manager.DashboardManager;
import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.model.RequestCallBack;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.PinCodeBasedStateCity;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.widget.BaseDialogFragment;
import com.dranetor.consumer.consent.repository.ProfileApi;
import com.vijayadiagnostic.app.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class RequestCallbackFragment extends BaseDialogFragment implements
        ProfileApi.RequestResultListener {

    /**
     * City sent with the request. It stays null until prefillCityFromPincode or the pin-code reply
     * sets it, and a pin reply with an empty list resets it to null.
     */
    private String cityName;

    // Cache of views looked up by id.
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * setupViews runs before both fetches. Their replies reach the form only through getView(),
     * and onDashBoardResponse ignores a reply that finds no view.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_request_callback,
                container,
                false
        );

        setupViews(view);
        fetchDashboard();
        prefillCityFromPincode();

        return view;
    }

    /**
     * Picks the city in order: the address's own cityName if it is non-empty, otherwise a pin-code
     * lookup. A null filter, address or pin at any step stops quietly and leaves cityName
     * unchanged.
     */
    private void prefillCityFromPincode() {
        FilterPreference doctorFilter =
                AppPreferences.getInstance().getDoctorFilter();

        if (doctorFilter == null) {
            return;
        }

        Address address = doctorFilter.address;
        if (address == null) {
            return;
        }

        // An empty or null cityName falls through to the pin lookup. A non-empty one, for example
        // "Pune", is used directly with no network call.
        if (!TextUtils.isEmpty(address.cityName)) {
            cityName = address.cityName;
            return;
        }

        String pinCode = address.pinCode;
        if (pinCode == null) {
            return;
        }

        // The pin lookup answers through its own listener, as its onError would otherwise land on
        // the submit error handling below.
        new ProfileApi().fetchPinCodeDetails(pinCode, new ProfileApi.PinCodeListener() {
            @Override
            public void onError(ResponseException resultError) {
                onFailure(resultError);
            }

            @Override
            public void onEmpty() {
                RequestCallbackFragment.this.onEmpty();
            }

            @Override
            public void onSuccess(List<? extends PinCodeBasedStateCity> pinCodeList) {
                onPinCodeDetails(pinCodeList);
            }
        });
    }

    /**
     * Only logged-in users have a profile to prefill from. Guests type their number into the field
     * that setupViews shows for them.
     */
    private void fetchDashboard() {
        if (!AppPreferences.getInstance().isLoggedIn()) {
            return;
        }

        new DashboardManager().fetchDashBoardResponse(
                new DashBoardRequest(),
                new DashboardManager.DashBoardResponseListener() {
                    @Override
                    public void onSuccess(DashBoardResponse response) {
                        onDashBoardResponse(response);
                    }

                    @Override
                    public void onError(ResponseException exception) {
                        onException(exception);
                    }
                }
        );
    }

    /**
     * The send listener reads both fields when tapped, not at setup, so it picks up typed text and
     * the dashboard prefill. The mobile field is looked up from the root view, while the comment
     * field is looked up inside the form layout.
     */
    private void setupViews(View view) {
        RequestCallbackFragment fragment = this;

        View innerView =
                view.findViewById(R.id.layout_request_callback);

        UIExtensionsKt.setVisibility(innerView, View.VISIBLE);

        EditText mobileNumberEditText =
                view.findViewById(R.id.layout_request_callback)
                        .findViewById(R.id.edittext_mobile_number);

        // The mobile field is shown only to guests. For logged-in users it stays hidden but still
        // holds the prefilled number that is submitted.
        UIExtensionsKt.setVisible(
                mobileNumberEditText,
                !AppPreferences.getInstance().isLoggedIn()
        );

        Button sendButton =
                innerView.findViewById(R.id.button_send);

        sendButton.setOnClickListener(v ->
                fragment.submitRequest(
                        ((EditText) view.findViewById(R.id.edittext_mobile_number))
                                .getText()
                                .toString(),
                        ((EditText) view.findViewById(R.id.layout_request_callback)
                                .findViewById(R.id.edittext_comment))
                                .getText()
                                .toString()
                )
        );

        TextView headerTextView =
                innerView.findViewById(R.id.textview_request_callback_header);

        headerTextView.setOnClickListener(v ->
                fragment.dismiss()
        );
    }

    /**
     * Only guests get the mobile check: the number must be non-null and exactly 10 characters,
     * with content unchecked. For example, "98765 4321" passes and "987654321" fails. Everyone
     * must enter a non-empty comment. Validation stops at the first failure, so each tap shows at
     * most one toast.
     */
    private boolean validateRequest(
            String mobileNumber,
            String comment
    ) {
        boolean isLoggedIn =
                AppPreferences.getInstance().isLoggedIn();

        if (!isLoggedIn) {
            boolean validMobile =
                    !(mobileNumber == null
                            || mobileNumber.length() != 10);

            if (!validMobile) {
                UIExtensionsKt.showToast(
                        getContext() == null
                                ? null
                                : getContext().getString(
                                R.string.msg_err_mobile_number
                        ),
                        Toast.LENGTH_SHORT
                );

                return false;
            }
        }

        if (TextUtils.isEmpty(comment)) {
            UIExtensionsKt.showToast(
                    "Please enter your enquiry ",
                    Toast.LENGTH_SHORT
            );

            // Moves focus to the comment field. Each lookup is null-checked because the view may
            // already be gone.
            View root = getView();
            if (root != null) {
                View innerView =
                        root.findViewById(
                                R.id.layout_request_callback
                        );

                if (innerView != null) {
                    EditText editText =
                            innerView.findViewById(
                                    R.id.edittext_comment
                            );

                    if (editText != null) {
                        editText.requestFocus();
                    }
                }
            }

            return false;
        }

        return true;
    }

    private void submitRequest(
            String mobileNumber,
            String comment
    ) {
        if (!validateRequest(mobileNumber, comment)) {
            return;
        }

        // Progress appears only after validation passes. onSuccess or onError clears it.
        showProgress("Submitting your request");

        // Only the city, comment and mobile number are filled. The other positions are passed as
        // null or 0.
        RequestCallBack requestCallBack =
                new RequestCallBack(
                        cityName,
                        null,
                        comment,
                        mobileNumber,
                        null,
                        0,
                        null
                );

        new ProfileApi().submitRequest(
                requestCallBack,
                this
        );
    }

    /**
     * Hides the form and shows the success panel with the server's status message. The close
     * button dismisses the dialog. If the view is already destroyed, nothing is changed.
     */
    private void showSuccess(ResponseStatus responseStatus) {
        RequestCallbackFragment fragment = this;

        View root = getView();
        if (root == null) {
            return;
        }

        View innerView =
                root.findViewById(R.id.layout_request_callback);

        UIExtensionsKt.setVisibility(innerView, View.GONE);

        innerView =
                root.findViewById(
                        R.id.layout_request_callback_success
                );

        UIExtensionsKt.setVisibility(innerView, View.VISIBLE);

        ((TextView) innerView
                .findViewById(
                        R.id.textview_request_callback_success_message
                ))
                .setText(responseStatus.getStatusMessage());

        ((Button) innerView.findViewById(R.id.button_close))
                .setOnClickListener(v ->
                        fragment.dismiss()
                );
    }

    /**
     * The dashboard reply can arrive after the dialog has closed, so it is dropped unless the
     * fragment is still added and has a view.
     */
    public void onDashBoardResponse(DashBoardResponse response) {
        if (!isAdded()) {
            return;
        }

        View root = getView();
        if (root == null) {
            return;
        }

        EditText mobileNumberEditText =
                root.findViewById(R.id.edittext_mobile_number);

        if (mobileNumberEditText == null) {
            return;
        }

        String mobileNumber = null;

        // Uses the first profile whose id equals the logged-in user id. If no profile matches, or it
        // has no contact info, mobileNumber stays null and the field is cleared.
        if (response.healthScoreList != null) {
            for (ProfileHealthScoreResponse healthScoreResponse :
                    response.healthScoreList) {

                // Objects.equals compares ids without throwing on null. A null profileId matches a
                // null stored user id.
                if (!Objects.equals(
                        healthScoreResponse.profileId,
                        AppPreferences.getInstance().getUserId()
                )) {
                    continue;
                }

                ProfileHealthScoreResponse patientProfile =
                        healthScoreResponse;

                if (patientProfile != null
                        && patientProfile.contactInfo != null) {

                    mobileNumber =
                            patientProfile.contactInfo.mobile;
                }

                // Stops at the first matching profile even when it has no contact info, so later
                // profiles are never consulted.
                break;
            }
        }

        // Overwrites anything the user typed before the reply arrived, and clears the field when
        // mobileNumber is null.
        mobileNumberEditText.setText(mobileNumber);
    }

    /**
     * Takes only the first entry. For example, a list [A, B] gives A's cityName, and an empty list
     * sets cityName to null.
     */
    public void onPinCodeDetails(List<? extends PinCodeBasedStateCity> pinCodeStateCity) {
        PinCodeBasedStateCity city =
                kotlin.collections.CollectionsKt.firstOrNull(pinCodeStateCity);

        cityName = city == null
                ? null
                : city.cityName;
    }

    public void onEmpty() {
    }

    public void onFailure(ResponseException error) {
    }

    public void onException(ResponseException exception) {
    }

    /**
     * The status message is shown twice, once on the success panel and once as a toast. A reply
     * after the dialog is gone is dropped, including the progress clear.
     */
    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        if (!isAdded()) {
            return;
        }

        clearProgress();
        showSuccess(responseStatus);
        UIExtensionsKt.showToast(
                responseStatus.getStatusMessage(),
                Toast.LENGTH_SHORT
        );
    }

    /**
     * The form stays visible after an error, so the user can correct the input and tap send again.
     */
    @Override
    public void onError(ResponseException exception) {
        if (!isAdded()) {
            return;
        }

        clearProgress();
        UIExtensionsKt.showToast(
                exception.getMessage(),
                Toast.LENGTH_SHORT
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Empties the view cache when the view hierarchy is destroyed, so cached views do not outlive
     * it.
     */
    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

}
