/*
 * Lets the user upload prescription files and book a home or walk-in sample collection backed by
 * them. Each added file is built into an `UploadInfo` and sent to `PrescriptionUploadService`.
 * `uploadListener`, added in `onResume` and removed in `onDestroy`, copies progress, completion
 * and URL back onto the matching queued `FileInfo` rows. The collection radio group sets
 * `collectionType` (1 home, 0 otherwise). Picking an address in the spinner saves it as the filter
 * address, reads it back into `selectedAddress`, and sends a POC request whose answer enables or
 * dims Continue. Continue checks the address, the file queue and the patient profile, then submits
 * a `SlotBookingDetails`. A successful booking opens a confirmation dialog whose dismissal pops
 * the back stack.
 */
package com.dranetor.consumer.diagnostic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.booking2.SlotBookingService;
import com.dranetor.consumer.services.wellbeing.HealthServicesRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.app.ui.FamilyFragment;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.HSPOCRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.consent.repository.ProfileApi;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.address.ui.AddressFormFragment;
import com.dranetor.consumer.address.ui.AddressTypeFragment;
import com.dranetor.consumer.address.ui.EditProfileFragment;
import com.dranetor.consumer.address.ui.RelationFragment;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.reports.model.UploadInfo;
import com.dranetor.consumer.service.PrescriptionUploadService;
import com.dranetor.consumer.service.UploadService;
import com.dranetor.consumer.reports.adapter.FileInfoAdapter;
import com.dranetor.consumer.labtest.BaseReportUploadFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NotifyDataSetChanged")
public final class UploadPrescriptionFragment extends BaseReportUploadFragment implements ProfileApi.AddressListListener, FileInfoAdapter.Listener, HealthServicesRepository.WellBeingCallback, SlotBookingService.SlotBookingCallback {

    public static final Factory FACTORY = new Factory(null);
    /**
     * 1 means home collection and 0 means any other choice; it is set by the factory before the
     * view exists and later by the radio group.
     */
    private int collectionType;
    /**
     * Filled only from the spinner, by reading the saved filter address back. It is attached to
     * the booking only when `collectionType` is 1.
     */
    private Address selectedAddress;
    /**
     * Assigned in `setupViews`. The POC callbacks later dim it to 0.5 alpha and make it
     * unclickable, or restore it to full alpha and clickable.
     */
    private Button continueButton;
    /**
     * Patient picked in the family selector, used wherever a `Profile` is needed. It stays null
     * until a selection arrives, and null ids then flow into requests.
     */
    private ProfileHealthScoreResponse profileHealthScore;
    /**
     * View cache for this instance, cleared in `onDestroyView`.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Every callback ends in `handleUploadInfo`, so the file list always reflects the latest
     * state. Failure and success also hide the progress indicator, and failure toasts the error
     * text for a long duration.
     */
    private UploadService.UploadListener uploadListener = new UploadService.UploadListener() {

        @Override
        public void onUploadFailed(UploadInfo uploadInfo, String str) {
            Intrinsics.checkNotNullParameter(uploadInfo, "uploadInfo");
            Intrinsics.checkNotNullParameter(str, "error");
            UploadPrescriptionFragment.this.hideProgress();
            UIExtensionsKt.showToast(str, 1);
            UploadPrescriptionFragment.this.handleUploadInfo(uploadInfo);
        }

        @Override
        public void onUploadSucceeded(UploadInfo uploadInfo) {
            Intrinsics.checkNotNullParameter(uploadInfo, "uploadInfo");
            UploadPrescriptionFragment.this.hideProgress();
            UploadPrescriptionFragment.this.handleUploadInfo(uploadInfo);
        }

        @Override
        public void onFileUpdated(UploadInfo uploadInfo) {
            Intrinsics.checkNotNullParameter(uploadInfo, "uploadInfo");
            UploadPrescriptionFragment.this.handleUploadInfo(uploadInfo);
        }
    };
    /**
     * Mutable copy of the loaded addresses. Spinner position p above 0 maps to index p-1, because
     * position 0 is a placeholder.
     */
    private List<Address> addressList;

    /**
     * Attaches the uploaded file URLs to the chosen service, then swaps the whole container for a
     * `PocSlotFragment` built from it.
     */
    private final void showResults(WellBeingServiceResponse wellBeingServiceResponse) {
        wellBeingServiceResponse.uploadedUrlList = collectUploadedUrls();
        replaceScreen(R.id.rlayout_container, PocSlotFragment.Factory.create(1, null, wellBeingServiceResponse, 1, 1, null, null));
    }

    /**
     * Rebuilt from `setupViews`, from `onLoginSuccess` and after a profile save, each time
     * preselecting the current patient's id. Selections only update `profileHealthScore`, which
     * `buildPocRequest` and `submitBooking` read later.
     */
    private final void showFamilySelector() {
        String title = getString(R.string.lbl_privilege_card_applicable);
        Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.lbl_privilege_card_applicable)");
        Profile profile = this.profileHealthScore;
        FamilyFragment familyFragmentNewInstance = FamilyFragment.FamilyFragmentFactory.createWithDefaults(FamilyFragment.FACTORY, title, null, profile == null ? null : profile.profileId, false, true, 10, null);
        replaceChildFragment(R.id.framelayout_family, familyFragmentNewInstance);
        familyFragmentNewInstance.setSelectionListener(new ResultCallback<ProfileHealthScoreResponse>() {

            @Override
            public void onResult(ProfileHealthScoreResponse profileHealthScoreResponse) {
                Intrinsics.checkNotNullParameter(profileHealthScoreResponse, "obj");
                UploadPrescriptionFragment.this.profileHealthScore = profileHealthScoreResponse;
            }
        });
    }

    private final void loadProfile() {
        // Results arrive asynchronously in `onAddressesLoaded`, `onAddressesEmpty` or
        // `onAddressesError`.
        new ProfileApi().fetchAddresses(this);
    }

    /**
     * Home collection is always requested. The pin code comes from the saved filter address, which
     * the spinner overwrites just before each call, so the request matches the picked address.
     */
    private final HSPOCRequest buildPocRequest() {
        HSPOCRequest hSPOCRequest = new HSPOCRequest();
        hSPOCRequest.setHomeCollections(Boolean.TRUE);
        hSPOCRequest.setParentProfileId(AppPreferences.getInstance().getUserId());
        Profile profile = this.profileHealthScore;
        hSPOCRequest.setPatientProfileId(profile == null ? null : profile.profileId);
        hSPOCRequest.setPinCode(AppPreferences.getInstance().getDoctorFilter().address.pinCode);
        return hSPOCRequest;
    }

    /**
     * Returns null when the queue has no list, and skips files with no URL yet. For example, three
     * queued files with two finished uploads give a list of two URLs.
     */
    private final List<String> collectUploadedUrls() {
        List<FileInfo> listM = getFileQueue().getFiles();
        if (listM == null) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (FileInfo fileInfo : listM) {
            String str = fileInfo.uploadingURL;
            if (str != null) {
                arrayList.add(str);
            }
        }
        return arrayList;
    }

    /**
     * Wires the family selector, the file list, the collection radios, the add-address, Continue
     * and back buttons, then loads profile data if already logged in.
     */
    private final void setupViews(View view) {
        showFamilySelector();
        Button button = view.findViewById(com.dranetor.consumer.R.id.button_continue);
        Intrinsics.checkNotNullExpressionValue(button, "view.button_continue");
        this.continueButton = button;
        ((RecyclerView) view.findViewById(com.dranetor.consumer.R.id.recyclerview_files)).setAdapter(getFileQueue());
        // The fragment receives the adapter's click, remove and add-file events.
        getFileQueue().setListener(this);
        ((RadioGroup) view.findViewById(com.dranetor.consumer.R.id.radio_group_collection)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the home-collection radio gives type 1 and shows the address section; any
                // other checked id gives type 0 and hides it.
                if (checkedId == R.id.radio_button_home_collection) {
                    collectionType = 1;
                    View addressSection = view.findViewById(com.dranetor.consumer.R.id.layout_address_selection);
                    Intrinsics.checkNotNullExpressionValue(addressSection, "view.layout_address_selection");
                    UIExtensionsKt.setVisibility(addressSection, View.VISIBLE);
                    return;
                }
                collectionType = 0;
                View addressSection = view.findViewById(com.dranetor.consumer.R.id.layout_address_selection);
                Intrinsics.checkNotNullExpressionValue(addressSection, "view.layout_address_selection");
                UIExtensionsKt.setVisibility(addressSection, View.GONE);
            }
        });
        ((RadioGroup) view.findViewById(com.dranetor.consumer.R.id.radio_group_collection)).check(collectionType == 1 ? R.id.radio_button_home_collection : R.id.radio_button_walkin);
        ((Button) view.findViewById(com.dranetor.consumer.R.id.button_add_address)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clickedView) {
                openAddAddressDialog();
            }
        });
        Button button2 = this.continueButton;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mButtonContinue");
            throw null;
        }
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clickedView) {
                // Home collection needs a spinner item id of at least 1. `ArrayAdapter` item ids
                // equal positions, so the placeholder at position 0 fails, and a missing spinner
                // counts as -1 and fails too.
                if (collectionType == 1) {
                    AppCompatSpinner appCompatSpinner = view.findViewById(com.dranetor.consumer.R.id.spinner_custom);
                    if ((appCompatSpinner == null ? -1L : appCompatSpinner.getSelectedItemId()) < 1L) {
                        UIExtensionsKt.showToast(R.string.msg_select_address, 1);
                        return;
                    }
                }
                proceedIfValid();
            }
        });
        ((Button) view.findViewById(com.dranetor.consumer.R.id.button_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clickedView) {
                // Back leaves this screen by popping one back-stack entry.
                popBackStackBy(1);
            }
        });
        // Runs the logged-in path right away, so addresses load as the view is created.
        onLoginSuccess();
    }

    /**
     * Returns false, after showing a message or dialog, in two cases: the file queue holds exactly
     * one entry, or the patient profile lacks basic information. A null profile passes the profile
     * check.
     */
    private final boolean validateInputs() {
        List<FileInfo> listM = getFileQueue().getFiles();
        if (listM != null && listM.size() == 1) {
            UIExtensionsKt.showToast(R.string.msg_error_please_select_file, 1);
            return false;
        }
        Profile profile = this.profileHealthScore;
        if (profile != null && !profile.isBasicInformationAvailable()) {
            Profile currentProfile = this.profileHealthScore;
            RelationFragment profileDialog;
            // A profile related as `Self` gets the default `RelationFragment`; any other
            // relationship gets an `EditProfileFragment` for that profile.
            if (currentProfile != null && currentProfile.relationShip == Relationship.Self.getCode()) {
                profileDialog = RelationFragment.Companion.createDefault(null);
            } else {
                profileDialog = EditProfileFragment.Companion.newInstance(this.profileHealthScore);
            }
            profileDialog.setSaveCallback(new ResultCallback<Profile>() {

                @Override
                public void onResult(Profile savedProfile) {
                    Intrinsics.checkNotNullParameter(savedProfile, "obj");
                    // After a save the family selector is rebuilt so the updated profile is
                    // listed.
                    UploadPrescriptionFragment.this.showFamilySelector();
                }
            });
            profileDialog.show(getChildFragmentManager(), "create Profile");
            // Booking does not continue here; the user must press Continue again after completing
            // the profile.
            return false;
        }
        return true;
    }

    /**
     * A newly added address triggers a full address reload, so the spinner is rebuilt with the new
     * entry.
     */
    private final void openAddAddressDialog() {
        AddressFormFragment addressFragment = AddressTypeFragment.Factory.create(null);
        addressFragment.setAddressSelectionListener(new AddressFormFragment.AddressSelectionListener() {

            @Override
            public void onAddressSelected(Address newAddress) {
                Intrinsics.checkNotNullParameter(newAddress, "newAddress");
                UploadPrescriptionFragment.this.loadProfile();
            }
        });
        addScreen(R.id.rlayout_container, addressFragment);
    }

    /**
     * With three or more files both upload targets become unclickable. Below three they become
     * clickable again and open the camera-or-gallery picker; for example, 2 files still allows
     * uploads. Only `onResume` calls this.
     */
    private final void updateUploadButtons(View view, int fileCount) {
        if (fileCount >= 3) {
            ((ImageView) view.findViewById(com.dranetor.consumer.R.id.image_view_upload_reports)).setClickable(false);
            view.findViewById(com.dranetor.consumer.R.id.layout_new_upload_prescription).setClickable(false);
        } else {
            ((ImageView) view.findViewById(com.dranetor.consumer.R.id.image_view_upload_reports)).setClickable(true);
            view.findViewById(com.dranetor.consumer.R.id.layout_new_upload_prescription).setClickable(true);
            ((ImageView) view.findViewById(com.dranetor.consumer.R.id.image_view_upload_reports)).setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View clickedView) {
                    openDialogForCameraOrGallery();
                }
            });
            view.findViewById(com.dranetor.consumer.R.id.layout_new_upload_prescription).setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View clickedView) {
                    openDialogForCameraOrGallery();
                }
            });
        }
    }

    /**
     * Booking type is always 5. The subtype is 0 for walk-in and 1 for any other type. The
     * delivery address is sent only for type 1, and only URLs of finished uploads are attached as
     * proof documents.
     */
    private final void submitBooking() {
        SlotBookingDetails details = new SlotBookingDetails();
        int type = this.collectionType;
        if (type == 1) {
            details.deliveryAddress = this.selectedAddress;
        }
        Profile profile = this.profileHealthScore;
        details.patientProfileId = profile == null ? null : profile.profileId;
        details.bookingType = 5;
        details.bookingSubType = type == 0 ? 0 : 1;
        details.proofDocumentUrlList = collectUploadedUrls();
        new SlotBookingService().submitSlotBooking(details, this);
    }

    private final void handleUploadInfo(UploadInfo uploadInfo) {
        List<FileInfo> files = getFileQueue().getFiles();
        if (files != null) {
            // Only queued files whose local path matches the reported upload are updated.
            List<FileInfo> matchingFiles = new ArrayList<>();
            for (FileInfo file : files) {
                // Entries with a negative sequence number are never matched.
                if (file.sequenceNumber > -1 && Intrinsics.areEqual(file.filePath, uploadInfo == null ? null : uploadInfo.localFilePath)) {
                    matchingFiles.add(file);
                }
            }
            for (FileInfo file : matchingFiles) {
                TransferState state = uploadInfo.state;
                // A percentage is copied only while the transfer is `IN_PROGRESS`; every other
                // state resets it to 0. Only `COMPLETED` sets the complete flag. The URL is copied
                // in every state.
                file.uploadingPercentage = state == TransferState.IN_PROGRESS ? uploadInfo.percentage : 0;
                file.isUploadingComplected = state == TransferState.COMPLETED;
                file.uploadingURL = uploadInfo.fileURL;
                // The whole list is redrawn once per matching file.
                getFileQueue().notifyDataSetChanged();
            }
        }
    }

    /**
     * Submits only after every check in `validateInputs` passes.
     */
    private final void proceedIfValid() {
        if (validateInputs()) {
            submitBooking();
        }
    }

    /**
     * The answer only toggles Continue. Error and empty results disable it, and a non-empty result
     * enables it. An empty success list leaves the button as it was. The `isAdded` checks skip UI
     * work after the fragment is detached.
     */
    private final void sendPocRequest(HSPOCRequest request) {
        new HealthServicesRepository().fetchWellBeingByPoc(request, new HealthServicesRepository.WellBeingCallback() {

            @Override
            public void onError(ResponseException exception) {
                Intrinsics.checkNotNullParameter(exception, "exception");
                if (UploadPrescriptionFragment.this.isAdded()) {
                    continueButton.setAlpha(0.5F);
                    continueButton.setClickable(false);
                }
            }

            @Override
            public void onEmpty() {
                if (UploadPrescriptionFragment.this.isAdded()) {
                    continueButton.setAlpha(0.5F);
                    continueButton.setClickable(false);
                    // The empty case also tells the user, with a short toast, that the location is
                    // not serviced.
                    UIExtensionsKt.showToast(R.string.msg_err_not_serviceng_location, 0);
                }
            }

            @Override
            public void onSuccess(List<? extends WellBeingServiceResponse> diagnosticItemResponseList) {
                Intrinsics.checkNotNullParameter(diagnosticItemResponseList, "diagnosticItemResponseList");
                if (UploadPrescriptionFragment.this.isAdded() && !diagnosticItemResponseList.isEmpty()) {
                    continueButton.setAlpha(1.0F);
                    continueButton.setClickable(true);
                }
            }
        });
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * With no saved addresses the spinner is left as it was.
     */
    @Override
    public void onAddressesEmpty() {
    }

    /**
     * This and `onError` belong to the fragment's own well-being callback; both only end the
     * progress state, and errors also toast the message.
     */
    @Override
    public void onEmpty() {
        hideProgress();
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        hideProgress();
        UIExtensionsKt.showToast(responseException.getMessage(), 1);
    }

    @Override
    public void onAddressesError(ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        UIExtensionsKt.showToast(error.getMessage(), 1);
    }

    @Override
    public void onFileClicked(FileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        openPreview(fileInfo);
    }

    /**
     * Removal is delegated to the base class's `removeFile`.
     */
    @Override
    public void onFileRemoved(FileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        removeFile(fileInfo);
    }

    @Override
    public void onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadProfile();
            showFamilySelector();
        }
    }

    @Override
    public void onAddFileClicked() {
        openDialogForCameraOrGallery();
    }

    @Override
    public void onAddressesLoaded(List<Address> responseList) {
        Intrinsics.checkNotNullParameter(responseList, "responseList");
        this.addressList = CollectionsKt.toMutableList((Collection) responseList);
        Context context = getContext();
        String[] stringArray = null;
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                stringArray = resources.getStringArray(R.array.array_address_types);
            }
        }
        ArrayList<String> arrayList = new ArrayList<>();
        String firstLabel = stringArray == null ? null : ArraysKt.getOrNull(stringArray, 0);
        arrayList.add(firstLabel == null ? "" : firstLabel);
        List<Address> list = this.addressList;
        if (list != null) {
            for (Address address : list) {
                String str = stringArray == null ? null : ArraysKt.getOrNull(stringArray, address.addressType + 1);
                if (str == null) {
                    str = "";
                }
                if (address.addressType == 2 && address.label != null) {
                    str = address.label;
                }
                arrayList.add(str);
            }
        }
        View view = getView();
        // If the view is already gone when the addresses arrive, the list is stored but no spinner
        // is built.
        if (view != null) {
            final TextView textView = view.findViewById(com.dranetor.consumer.R.id.textView_label_address);
            View spinnerLayout = view.findViewById(com.dranetor.consumer.R.id.layout_custom_spinner);
            Intrinsics.checkNotNullExpressionValue(spinnerLayout, "view.layout_custom_spinner");
            UIExtensionsKt.setVisibility(spinnerLayout, View.VISIBLE);
            AppCompatSpinner appCompatSpinner = view.findViewById(com.dranetor.consumer.R.id.spinner_custom);
            appCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
                    // Position 0 is the placeholder and only hides the address text.
                    if (position > 0) {
                        List<Address> addresses = addressList;
                        if (addresses != null) {
                            Address chosenAddress = CollectionsKt.getOrNull(addresses, position - 1);
                            if (chosenAddress != null) {
                                AddressUtils.saveFilterAddress(chosenAddress);
                            }
                        }
                        // The address is read back from the preferences rather than taken from the
                        // list, so `selectedAddress` and the POC pin code come from the same saved
                        // value.
                        selectedAddress = AppPreferences.getInstance().getDoctorFilter().address;
                        sendPocRequest(buildPocRequest());
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(AddressUtils.getFullAddress(selectedAddress));
                        sendPocRequest(buildPocRequest());
                        return;
                    }
                    textView.setVisibility(View.GONE);
                }
            });
            // The adapter is set after the listener so the first selection event reaches it.
            appCompatSpinner.setAdapter(new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, arrayList));
        }
    }

    @Override
    public void onSuccess(List<? extends WellBeingServiceResponse> diagnosticItemResponseList) {
        Intrinsics.checkNotNullParameter(diagnosticItemResponseList, "diagnosticItemResponseList");
        hideProgress();
        showResults(CollectionsKt.first(diagnosticItemResponseList));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View viewInflate = layoutInflater.inflate(R.layout.fragment_upload_diagnostic_prescription, viewGroup, false);
        // Sets the action bar title before the views are wired.
        onFileSelected();
        Intrinsics.checkNotNullExpressionValue(viewInflate, "view");
        setupViews(viewInflate);
        return viewInflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in `onResume`.
        PrescriptionUploadService.getInstance().removeListener(this.uploadListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            List<FileInfo> listM = getFileQueue().getFiles();
            updateUploadButtons(view, listM == null ? 0 : listM.size());
        }
        PrescriptionUploadService.getInstance().addListener(this.uploadListener);
    }

    @Override
    public void onFailure(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        UIExtensionsKt.showToast(responseException.getMessage(), 1);
    }

    @Override
    public void onFileSelected() {
        setActionBarTitleText(getString(R.string.lbl_upload_prescription));
    }

    @Override
    public void onSuccess(SlotBookingDetails slotBookingDetails) {
        Intrinsics.checkNotNullParameter(slotBookingDetails, "response");
        PrescriptionSubmitFragment.FACTORY.newInstance(slotBookingDetails.orderId, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean obj) {
                onDismissed(obj);
            }

            public void onDismissed(boolean dismissed) {
                UploadPrescriptionFragment.this.popBackStackTo(1);
            }
        }).show(getParentFragmentManager(), "Dialog");
    }

    @Override
    protected void onFileAdded(FileInfo fileInfo) {
        Intrinsics.checkNotNullParameter(fileInfo, "fileInfo");
        showMessageRes(R.string.msg_err_file_uploading);
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.sequenceNumber = fileInfo.sequenceNumber;
        uploadInfo.fileType = FileInfo.fileType(fileInfo.filePath);
        String str = fileInfo.filePath;
        uploadInfo.localFilePath = str;
        uploadInfo.fileName = FileInfo.fileName(str);
        uploadInfo.isUpdateToServer = false;
        PrescriptionUploadService.getInstance().uploadFiles(CollectionsKt.mutableListOf(new UploadInfo[]{uploadInfo}));
    }

    public static final class Factory {

        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Bit 0 of the mask selects the default collection type.
        public static UploadPrescriptionFragment newInstance$default(Factory factory, int collectionType, int mask, Object marker) {
            // For example, mask 1 with `collectionType` 1 still yields 0, while mask 0 keeps the
            // passed value.
            return factory.newInstance((mask & 1) != 0 ? 0 : collectionType);
        }

        /**
         * The type is set before the view exists, so `setupViews` checks the matching radio and
         * shows or hides the address section to suit.
         */
        public final UploadPrescriptionFragment newInstance(int collectionType) {
            UploadPrescriptionFragment uploadPrescriptionFragment = new UploadPrescriptionFragment();
            uploadPrescriptionFragment.collectionType = collectionType;
            return uploadPrescriptionFragment;
        }
    }
}
