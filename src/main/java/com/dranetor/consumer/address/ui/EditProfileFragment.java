/*
 * Shows a form for editing the user's profile, either as a dialog or as a pushed screen, and saves
 * it through ProfileApi. When the view is created, a profile with no id is first fetched from the
 * server; otherwise the form is bound at once through bindProfileFields, bindContactFields and
 * bindSocialFields, which look up the widgets, fill them from the held Profile and attach
 * listeners. The done button runs validateForm and then submitProfile, which copies the widget
 * values back into that same Profile object and saves it only if it differs from the hash recorded
 * when the fragment was created. Proof documents added to the file queue are uploaded through
 * PrescriptionUploadService, and its listener writes progress and final URLs back into the queue
 * entries. Those URLs are then stored in the saved profile.
 */
package com.dranetor.consumer.address.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.google.android.material.textfield.TextInputLayout;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.app.ui.FileChooserFragment;
import com.dranetor.consumer.constants.Gender;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.model.WellnessExpert;
import com.dranetor.consumer.consent.repository.ProfileApi;
import com.dranetor.consumer.profile.model.Age;
import com.dranetor.consumer.profile.model.Contact;
import com.dranetor.consumer.profile.model.OtherInfo;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.profile.model.SocialProfile;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.reports.adapter.FileInfoAdapter;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.reports.model.UploadInfo;
import com.dranetor.consumer.labtest.BaseReportUploadFragment;
import com.dranetor.consumer.service.PrescriptionUploadService;
import com.dranetor.consumer.service.ProfilePictureUploadService;
import com.dranetor.consumer.service.UploadService;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.util.IntRangeInputFilter;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.BMIView;
import com.dranetor.consumer.widget.temptyview.EmptyViewController;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.vijayadiagnostic.app.R;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * validateForm, submitProfile and the listeners read widget fields that are assigned only in
 * onCreateView and the bind methods, so they rely on bindFormView having run on the current view.
 */
@SuppressLint("SetTextI18n")
public class EditProfileFragment extends RelationFragment implements FileInfoAdapter.Listener,
        ProfileApi.ProfileUpdateListener {
    /**
     * Static holder whose only method is newInstance, which builds a fragment and records the
     * profile's hash for the later change check.
     */
    public static final Companion Companion = new Companion();
    /**
     * Emptied by clearViewCache from onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private AppCompatSpinner salutationSpinner;
    private EditText fullNameEditText;
    private DatePickerDialog datePickerDialog;
    private Spinner bloodGroupSpinner;
    /**
     * Date of birth in epoch milliseconds, where 0 means none. It is seeded from profile.dob in
     * bindProfileFields, replaced by onDateSet, derived from years and months in
     * onDobRadioChanged, and read by submitProfile when the user did not enter only an age.
     */
    private long dobMillis;
    protected EditText mEditTextAboutMe;
    private LinearLayout mLinearLayoutAge;
    private EditText mEditTextAgeMonth;
    private EditText mEditTextAgeYear;
    protected BMIView mBmiView;
    private RadioGroup mRadioGroupDOB;
    private EditText mEditTextDoB;
    /**
     * Root of the inflated layout, kept so onDateSet can reveal the age proof upload row without a
     * view argument.
     */
    private View mView;

    private TextInputLayout mTextInputLayoutAgeYear;
    private TextInputLayout mTextInputLayoutDob;
    protected TextInputLayout mTextInputLayoutEmail;
    /**
     * Receives the profile returned by the server in onSuccess. setCallback and setMCallback both
     * write this field.
     */
    private ResultCallback<Profile> mCallback;
    private Profile mProfile;
    protected EditText mEditTextEmail;
    private TextInputLayout mTextInputLayoutFullName;
    /**
     * Hash of the received profile (.hashCode())
     */
    private int mProfileHash = -1;
    protected TextInputLayout mTextInputLayoutMobile;
    private RadioGroup mRadioGroupGender;
    private RadioButton mRadioButtonFemale;
    private EditText mEditTextMobile;
    protected EditText mEditTextHandle;
    private RadioButton mRadioButtonOthers;
    private RadioButton mRadioButtonMale;
    protected Spinner relationshipSpinner;

    protected TextInputLayout mTextInputLayoutExperience;
    protected Switch mSwitchIsHWProfessional;
    /**
     * Called with TRUE from goBackOrDismiss, after the superclass has handled the back or dismiss.
     */
    private ResultCallback<Boolean> refreshCallback;
    protected EditText mEditTextWellnessExperience;
    protected TextView mTextViewContactDetails;
    private ImageView mCircularNetworkImageViewProfileView;
    protected Spinner mSpinnerExpert;
    /**
     * Built in bindSocialFields over the expert list with a placeholder inserted at position 0.
     * submitProfile uses it to turn the spinner position into an expert id.
     */
    private ExpertAdapter mExpertListAdapter;
    /**
     * The gender button that is currently checked. submitProfile turns its index inside the gender
     * group into a Gender value. It starts as a detached RadioButton in bindProfileFields and is
     * replaced straight away.
     */
    private RadioButton mSelectedGenderRadiobutton;
    /**
     * Local path or URI returned by the image picker. It is passed to ProfilePictureUploadService
     * on each submit and stays null if the user never picked an image.
     */
    private String mProfileImageUrl;
    /**
     * Handed to the spinner date picker builder in showDatePicker, so a picked date reaches the
     * static onDateSet along with this fragment.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener = (picker, year, month, dayOfMonth) ->
            onDateSet(EditProfileFragment.this, picker, year, month, dayOfMonth);
    /**
     * Registered in onResume and removed in onDestroy. All three callbacks end in
     * updateFileUploadState, so the queue entry with the same local path shows the new progress,
     * completion flag and URL.
     */
    private UploadService.UploadListener uploadListener = new UploadService.UploadListener() {
        @Override
        public void onUploadFailed(UploadInfo uploadInfo, String error) {
            // The spinner is hidden before the error toast, so a failed upload does not leave it
            // running.
            hideProgress();
            UIExtensionsKt.showToast(error, Toast.LENGTH_LONG);
            updateFileUploadState(uploadInfo);
        }

        @Override
        public void onUploadSucceeded(UploadInfo uploadInfo) {
            hideProgress();
            updateFileUploadState(uploadInfo);
        }

        @Override
        public void onFileUpdated(UploadInfo uploadInfo) {
            updateFileUploadState(uploadInfo);
        }
    };

    /**
     * Gives a fragment built without newInstance a non-null empty profile with email updates
     * turned on. mProfileHash then keeps its -1 default.
     */
    public EditProfileFragment() {
        Profile profile = new Profile();
        profile.updateEmail = true;
        mProfile = profile;
    }

    /**
     * Spinner adapter over wellness experts that keeps its own typed reference to the list, so it
     * can look experts up by position and find an expert's position. In bindSocialFields, position
     * 0 is a placeholder with id 0.
     */
    public final class ExpertAdapter extends ArrayAdapter<WellnessExpert> {
        private final List<WellnessExpert> experts;

        @SuppressWarnings("unchecked")
        public ExpertAdapter(List<? extends WellnessExpert> wellnessExpertList) {
            // Takes its context from the enclosing fragment, so it must be built while the
            // fragment is attached. The unchecked cast lets the wildcard list serve as the
            // adapter's backing list.
            super(EditProfileFragment.this.getContext(), android.R.layout.simple_spinner_item,
                    android.R.id.text1, (List<WellnessExpert>) wellnessExpertList);
            this.experts = (List<WellnessExpert>) wellnessExpertList;
        }

        /**
         * Linear scan over positions 0 to getCount() minus 1, returning the first position whose
         * expert id matches, or -1 if none does. For example, with [placeholder id 0, A id 5, B id
         * 9], id 9 gives 2 and id 0 gives the placeholder at 0.
         */
        public int positionOfExpert(long expertId) {
            IntIterator it = RangesKt.until(0, getCount()).iterator();
            while (it.hasNext()) {
                int position = it.nextInt();
                if (experts.get(position).id == expertId) {
                    return position;
                }
            }
            return -1;
        }

        public WellnessExpert getExpert(int position) {
            return experts.get(position);
        }
    }


    public static final class Companion {
        private Companion() {
        }

        /**
         * Replaces a null profile with an empty one, so setProfile and hashCode always have an
         * object to work on.
         */
        public final EditProfileFragment newInstance(Profile profile) {
            EditProfileFragment editProfileFragment = new EditProfileFragment();
            if (profile == null) {
                profile = new Profile();
            }
            editProfileFragment.setProfile(profile);
            // The hash is taken right after the profile is set. submitProfile later edits this
            // same object and passes the hash to hasChanged to decide whether a server save is
            // needed.
            editProfileFragment.setProfileHash(editProfileFragment.getProfile().hashCode());
            return editProfileFragment;
        }
    }


    /**
     * Runs from onCreateView, before any bind method, because bindProfileFields sets the spinner's
     * selection and listener. The adapter is filled from the salutation string array, whose
     * indices validateForm, isGenderValid and submitProfile rely on.
     */
    private final void setupSalutationSpinner(View view) {
        AppCompatSpinner appCompatSpinner = (AppCompatSpinner) view.findViewById(
                com.dranetor.consumer.R.id.spinner_salutation);
        this.salutationSpinner = appCompatSpinner;
        String[] stringArray = getResources().getStringArray(R.array.array_salutation);
        Context context = getContext();
        // Without a context the spinner keeps its lookup but gets no adapter.
        if (context == null) {
            return;
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, stringArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        AppCompatSpinner appCompatSpinner2 = this.salutationSpinner;
        appCompatSpinner2.setAdapter(arrayAdapter);
    }

    /**
     * Closes the form the way it was opened: dismiss when shown as a dialog, otherwise
     * dismissOrPop.
     */
    private final void finishEditing() {
        if (isDialogShown()) {
            dismiss();
        } else {
            dismissOrPop();
        }
    }

    /**
     * Called when a date is picked. Only a date that is not in the future is written: the text
     * shows day-month-year with a one-based month and no zero padding, dobMillis is updated, and
     * the age fields are recomputed. For example, picking 5 March 1960 (month index 2) writes
     * "5-3-1960 ".
     */
    private static final void onDateSet(EditProfileFragment fragment, DatePicker picker, int year, int month,
                                        int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        // The Calendar keeps the current time of day after set(), so today's date still passes
        // this check. A future date changes nothing except the focus move below.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            EditText dobText = fragment.mEditTextDoB;
            dobText.setText(new StringBuilder().append(dayOfMonth).append("-").append(month + 1).append("-").append(year).append(" "));
            fragment.dobMillis = calendar.getTimeInMillis();
            Age age = ConsumerUtils.calculateAge(fragment.dobMillis);
            EditText yearText = fragment.mEditTextAgeYear;
            yearText.setText(String.valueOf(age.years));
            // When the computed age is 60 years or more, the age proof upload row is shown. It is
            // never hidden here again.
            if (age.years >= 60) {
                View view = fragment.mView;
                fragment.showAgeProof(view);
            }
            EditText monthText = fragment.mEditTextAgeMonth;

            monthText.setText(String.valueOf(age.months));
        }
        // Focus moves to the social handle field whether or not the date was accepted.
        fragment.getMEditTextHandle().requestFocus();
    }


    /**
     * Shows the progress bar, hides the retry view and fetches the default profile. On success the
     * fetched profile replaces the held one and the whole form is bound. On error the retry view
     * shows the message with a retry action.
     */
    private final void loadProfile(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(com.dranetor.consumer.R.id.progressbar_edit_profile);
        UIExtensionsKt.setVisibility(progressBar, View.VISIBLE);
        TEmptyView tEmptyView = (TEmptyView) view.findViewById(com.dranetor.consumer.R.id.temptyview_retry);
        UIExtensionsKt.setVisibility(tEmptyView, View.GONE);
        new ProfileApi().fetchDefaultProfile(new ProfileApi.ProfileFetchListener() {
            @Override
            public void onSuccess(Profile profile) {
                // The fetch can finish after the fragment is detached. The isAdded check keeps the
                // code from touching views or resources at that point.
                if (isAdded()) {
                    ProgressBar progressBar1 = (ProgressBar) view.findViewById(
                            com.dranetor.consumer.R.id.progressbar_edit_profile);
                    UIExtensionsKt.setVisibility(progressBar1, View.GONE);
                    setProfile(profile);
                    bindFormView(view);
                }
            }


            @Override
            public void onError(ResponseException exception) {
                if (isAdded()) {
                    ProgressBar progressBar1 = (ProgressBar) view.findViewById(
                            com.dranetor.consumer.R.id.progressbar_edit_profile);
                    UIExtensionsKt.setVisibility(progressBar1, View.GONE);
                    EmptyViewController tEmptyView1 = (TEmptyView) view.findViewById(
                            com.dranetor.consumer.R.id.temptyview_retry);
                    // If the layout has no retry view, the error only hides the progress bar.
                    if (tEmptyView1 == null) {
                        return;
                    }
                    String message = exception.getMessage();
                    // Retry calls loadProfile again with the same root view, which shows the
                    // progress bar again and hides the retry view.
                    tEmptyView1.showError(message, view1 -> onRetryClick(EditProfileFragment.this, view, view1));
                }
            }
        });
    }

    private static final void onRetryClick(EditProfileFragment fragment, View profileView, View it) {
        fragment.loadProfile(profileView);
    }

    /**
     * Shows the experience field and expert spinner only while the professional switch is on. It
     * reads the switch itself rather than the isChecked argument, and both hold the same value.
     */
    private static final void onHwProfessionalChecked(EditProfileFragment fragment, CompoundButton buttonView,
                                                      boolean isChecked) {
        UIExtensionsKt.setVisibility(fragment.getMTextInputLayoutExperience(),
                fragment.getMSwitchIsHWProfessional().isChecked() ? View.VISIBLE : View.GONE);
        UIExtensionsKt.setVisibility(fragment.getMSpinnerExpert(),
                fragment.getMSwitchIsHWProfessional().isChecked() ? View.VISIBLE : View.GONE);
    }


    /**
     * Submits only when validation passes, but the button click is logged either way.
     */
    private static final void onSubmitClicked(EditProfileFragment fragment, View view) {
        if (fragment.validateForm()) {
            fragment.submitProfile();
        }
        fragment.logEvent("Submit profile", "Button Click", null, 0L, null,
                Boolean.TRUE, null, null);
    }

    @SuppressLint("ResourceAsColor")
    private void showAgeProof(View view) {
        view.findViewById(com.dranetor.consumer.R.id.layout_upload_age_proof).setVisibility(View.VISIBLE);
    }

    /**
     * Allows at most three proof files. With three or more, both upload triggers are made
     * unclickable. Below that, they are made clickable again and their click listeners are set. A
     * null size counts as 0, so for example 2 files keeps both triggers active.
     */
    private void updateUploadButtons(Integer size) {
        View view = getView();
        if (view == null) {
            return;
        }
        int size1 = size == null ? 0 : size;
        if (size1 >= 3) {
            ((ImageView) view.findViewById(com.dranetor.consumer.R.id.image_view_upload_reports)).setClickable(false);
            view.findViewById(com.dranetor.consumer.R.id.layout_upload_age_proof).setClickable(false);
            return;
        }
        ((ImageView) view.findViewById(com.dranetor.consumer.R.id.image_view_upload_reports)).setClickable(true);
        view.findViewById(com.dranetor.consumer.R.id.layout_upload_age_proof).setClickable(true);
        ((ImageView) view.findViewById(com.dranetor.consumer.R.id.image_view_upload_reports)).setOnClickListener(
                view1 -> onUploadReportsClick(EditProfileFragment.this, view1));
        view.findViewById(com.dranetor.consumer.R.id.layout_upload_age_proof).setOnClickListener(
                view2 -> onUploadAgeProofClick(EditProfileFragment.this, view2));
    }

    private static final void onUploadReportsClick(EditProfileFragment fragment, View view) {
        fragment.openDialogForCameraOrGallery();
    }

    private static final void onUploadAgeProofClick(EditProfileFragment fragment, View view) {
        fragment.openDialogForCameraOrGallery();
    }

    /**
     * Copies an upload's state onto the file queue entries that belong to it, then refreshes the
     * list after each entry is updated.
     */
    private void updateFileUploadState(UploadInfo uploadInfo) {
        Iterable<FileInfo> files = getFileQueue().getFiles();
        if (files == null) {
            return;
        }
        ArrayList<FileInfo> arrayList = new ArrayList<>();
        for (FileInfo fileInfo1 : files) {
            // An entry matches when its sequence number is 0 or more and its local path equals the
            // upload's localFilePath. Entries with negative sequence numbers are never touched.
            if (((fileInfo1.sequenceNumber > -1) && Intrinsics.areEqual(fileInfo1.filePath, uploadInfo == null ? null : uploadInfo.localFilePath))) {
                arrayList.add(fileInfo1);
            }
        }

        Collection<Unit> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        for (FileInfo uploadingFileInfo : arrayList) {
            // The percentage is shown only while the transfer is IN_PROGRESS. Any other state,
            // including COMPLETED, resets it to 0, and the completion flag carries the finished
            // state.
            uploadingFileInfo.uploadingPercentage = uploadInfo.state == TransferState.IN_PROGRESS ? uploadInfo.percentage : 0;
            uploadingFileInfo.isUploadingComplected = uploadInfo.state == TransferState.COMPLETED;
            uploadingFileInfo.uploadingURL = uploadInfo.fileURL;
            getFileQueue().notifyDataSetChanged();
            collection.add(Unit.INSTANCE);
        }
        kotlin.collections.CollectionsKt.toList(collection);
    }

    /**
     * Returns the upload URL of every queue entry that has one, skipping nulls, or null when the
     * queue has no file list. For example, three files with one still uploading give a list of two
     * URLs.
     */
    private List<String> collectProofUrls() {
        Iterable<FileInfo> files = getFileQueue().getFiles();
        List<String> list = null;
        Collection<String> collection;
        if (files == null) {
            collection = null;
        } else {
            collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(files, 10));
            for (FileInfo fileInfo : files) {
                collection.add(fileInfo.uploadingURL);
            }
        }
        if (collection != null) {
            list = kotlin.collections.CollectionsKt.filterNotNull(collection);
        }
        return list;
    }

    // Titles at positions 1, 4 and 7 need a male gender, at 2, 3 and 8 a female one.
    private boolean isGenderValid() {
        AppCompatSpinner appCompatSpinner = this.salutationSpinner;
        int selectedItemPosition = appCompatSpinner.getSelectedItemPosition();
        if (selectedItemPosition != 1 && selectedItemPosition != 4 && selectedItemPosition != 7) {
            if (selectedItemPosition != 2 && selectedItemPosition != 3 && selectedItemPosition != 8) {
                // Any other position, including 0 and any titles beyond these, accepts any gender.
                return true;
            }
            RadioButton radioButton = this.mRadioButtonFemale;
            return radioButton.isChecked();
        }
        RadioButton radioButton2 = this.mRadioButtonMale;
        return radioButton2.isChecked();
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing either a field
     * error or a toast. The order is: title, name, gender against title, date of birth or age,
     * email, and then one of three branches (professional details, height or weight, or blood
     * group). Earlier field errors are cleared first so that stale messages do not remain.
     */
    private boolean validateForm() {
        TextInputLayout textInputLayout = this.mTextInputLayoutFullName;
        textInputLayout.setErrorEnabled(false);
        getMTextInputLayoutExperience().setErrorEnabled(false);
        getMTextInputLayoutEmail().setErrorEnabled(false);
        int messageRes = R.string.msg_error_required;
        AppCompatSpinner appCompatSpinner = this.salutationSpinner;
        // Position 0 of the salutation spinner counts as no title chosen.
        if (appCompatSpinner.getSelectedItemPosition() <= 0) {
            UIExtensionsKt.showToast(getString(R.string.msg_select_your_title), Toast.LENGTH_SHORT);
        } else {
            EditText editText = this.fullNameEditText;
            Editable text = editText.getText();
            // The name is trimmed first, so a name of only spaces counts as empty.
            if (TextUtils.isEmpty(kotlin.text.StringsKt.trim((CharSequence) text).toString())) {
                TextInputLayout textInputLayout2 = this.mTextInputLayoutFullName;
                textInputLayout2.setError(getString(R.string.msg_error_required));
                TextInputLayout textInputLayout3 = this.mTextInputLayoutFullName;
                textInputLayout3.requestFocus();
            } else if (!isGenderValid()) {
                UIExtensionsKt.showToast(R.string.msg_error_gender_by_title, Toast.LENGTH_LONG);
                return false;
            } else {
                RadioGroup radioGroup = this.mRadioGroupDOB;
                // In date of birth mode, the date text must not be empty.
                if (radioGroup.getCheckedRadioButtonId() == R.id.radio_button_date_birth) {
                    EditText editText2 = this.mEditTextDoB;
                    CharSequence text2 = editText2.getText();
                    if (text2.length() == 0) {
                        TextInputLayout textInputLayout4 = this.mTextInputLayoutDob;
                        textInputLayout4.setError(getString(R.string.msg_error_required));
                        EditText editText3 = this.mEditTextDoB;
                        editText3.requestFocus();
                        return false;
                    }
                }
                RadioGroup radioGroup2 = this.mRadioGroupDOB;
                // In age mode, the age fails only when both years and months parse to 0. For
                // example, 0 years 6 months passes and 0 years 0 months fails.
                if (radioGroup2.getCheckedRadioButtonId() == R.id.radio_button_age) {
                    EditText editText4 = this.mEditTextAgeYear;
                    if (NumberUtils.parseInt(editText4.getText().toString()) == 0) {
                        EditText editText5 = this.mEditTextAgeMonth;
                        if (NumberUtils.parseInt(editText5.getText().toString()) == 0) {
                            UIExtensionsKt.showToast(R.string.msg_error_invalid_age, Toast.LENGTH_SHORT);
                            return false;
                        }
                    }
                }
                // An empty email is allowed. A non-empty one must match the platform EMAIL_ADDRESS
                // pattern.
                if (TextUtils.isEmpty(
                        getMEditTextEmail().getText().toString()) || Patterns.EMAIL_ADDRESS.matcher(
                        getMEditTextEmail().getText().toString()).matches()) {
                    Switch mSwitchIsHWProfessional = getMSwitchIsHWProfessional();
                    // When the professional switch is on, this branch decides the result alone.
                    // The BMI and blood group checks below are not reached.
                    if (mSwitchIsHWProfessional.isChecked()) {
                        if (!TextUtils.isEmpty(getMEditTextWellnessExperience().getText().toString())) {
                            RadioGroup radioGroup3 = this.mRadioGroupDOB;
                            int checkedRadioButtonId = radioGroup3.getCheckedRadioButtonId();
                            int experienceMessageRes = R.string.msg_error_experience_more_than_age;
                            // In age mode, experience may not exceed the entered years. For
                            // example, 25 years with 30 years of experience fails. In date of
                            // birth mode there is no such comparison.
                            if (checkedRadioButtonId == R.id.radio_button_age) {
                                long parseLong = NumberUtils.parseLong(
                                        getMEditTextWellnessExperience().getText().toString());
                                EditText editText6 = this.mEditTextAgeYear;
                                if (parseLong > NumberUtils.parseInt(editText6.getText().toString())) {
                                    getMTextInputLayoutExperience().setError(getString(experienceMessageRes));
                                    getMTextInputLayoutExperience().requestFocus();
                                    return false;
                                }
                            }
                            RadioGroup radioGroup4 = this.mRadioGroupDOB;
                            if (radioGroup4.getCheckedRadioButtonId() == R.id.radio_button_age) {
                                long parseLong2 = NumberUtils.parseLong(
                                        getMEditTextWellnessExperience().getText().toString());
                                EditText editText7 = this.mEditTextAgeYear;
                                if (parseLong2 > NumberUtils.parseInt(editText7.getText().toString())) {
                                    getMTextInputLayoutExperience().setError(getString(experienceMessageRes));
                                    getMTextInputLayoutExperience().requestFocus();
                                    return false;
                                }
                            }
                            // Experience must be above 0. After that, the expert spinner must be
                            // on a real entry, because position 0 is the placeholder added in
                            // bindSocialFields.
                            if (NumberUtils.parseInt(getMEditTextWellnessExperience().getText().toString()) <= 0) {
                                getMTextInputLayoutExperience().setError(getString(R.string.msg_error_experience_not_zero));
                                getMTextInputLayoutExperience().requestFocus();
                                return false;
                            } else if (getMSpinnerExpert().getSelectedItemPosition() != 0) {
                                return true;
                            } else {
                                UIExtensionsKt.showToast(R.string.msg_error_select_expert, Toast.LENGTH_SHORT);
                            }
                        } else {
                            getMTextInputLayoutExperience().setError(getString(messageRes));
                            getMTextInputLayoutExperience().requestFocus();
                        }
                    } else if (getMBmiView().getVisibility() == View.VISIBLE) {
                        BMIView.BMIValues bmiValues = getMBmiView().getBMIValues();
                        if (!TextUtils.isEmpty(bmiValues.heightText) || !TextUtils.isEmpty(bmiValues.weightText)) {
                            return true;
                        }
                        messageRes = R.string.err_msg_height_weight_required;
                        UIExtensionsKt.showToast(messageRes, Toast.LENGTH_SHORT);
                    } else {
                        // The blood group is required only while its spinner is visible, and
                        // position 0 counts as no choice.
                        Spinner spinner = this.bloodGroupSpinner;
                        if (spinner.getVisibility() != View.VISIBLE || this.bloodGroupSpinner.getSelectedItemPosition() != 0) {
                            return true;
                        }
                        messageRes = R.string.err_msg_required_bloodgroup;
                        UIExtensionsKt.showToast(messageRes, Toast.LENGTH_SHORT);
                    }
                } else {
                    getMTextInputLayoutEmail().setError(getString(R.string.msg_error_email));
                    getMTextInputLayoutEmail().requestFocus();
                }
            }
        }
        // Every failing branch that does not return early reaches this line.
        return false;
    }

    /**
     * Opens the file chooser as a child dialog. The returned path is stored for upload on submit
     * and shown right away in the avatar, with the default avatar as placeholder.
     */
    private void showImagePicker() {
        FileChooserFragment.FACTORY.create(Boolean.TRUE, null, new ResultCallback<String>() {
            @Override
            public void onResult(String obj) {
                mProfileImageUrl = obj;
                ImageView imageView = mCircularNetworkImageViewProfileView;
                ImageLoaderKt.loadImage(imageView, obj, R.drawable.ic_default_avatar, null);
            }
        }).show(getChildFragmentManager(), FileChooserFragment.class.getSimpleName());
    }

    // Once the profile is saved, only the fields that are still empty stay editable.
    private void applyProfileValues() {
        Profile profile = mProfile;
        // Only a profile with a positive numeric id is locked. A new profile keeps every field
        // editable.
        if (NumberUtils.parseLong(profile.profileId) > 0L) {
            AppCompatSpinner appCompatSpinner = salutationSpinner;
            // The title stays editable only while no title is chosen, at position 0.
            UIExtensionsKt.setEnabledWithAlpha(appCompatSpinner, appCompatSpinner.getSelectedItemPosition() == 0);
            EditText editText = fullNameEditText;
            String str = profile.firstName;
            UIExtensionsKt.setEnabledWithAlpha(editText, str == null ? null : Boolean.valueOf(kotlin.text.StringsKt.isBlank(str)));
            EditText editText2 = mEditTextDoB;
            // The date of birth stays editable only when the profile has none stored (dob of 0).
            UIExtensionsKt.setEnabledWithAlpha(editText2, profile.dob == 0L);
            RadioGroup radioGroup = mRadioGroupGender;
            int childCount = radioGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioGroup radioGroup2 = mRadioGroupGender;
                View childAt = radioGroup2.getChildAt(i);
                String gender = profile.gender;
                UIExtensionsKt.setEnabledWithAlpha(childAt, gender == null ? null : Boolean.valueOf(kotlin.text.StringsKt.isBlank(gender)));
            }
        }
    }


    /**
     * Switches between the date of birth input and the age inputs. Returning to date of birth mode
     * turns a typed age into dobMillis and its text, but only when both years and months are above
     * 0. For example, 30 years 4 months converts, while 30 years 0 months leaves the date as it
     * was.
     */
    private static final void onDobRadioChanged(EditProfileFragment fragment, RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_button_age) {
            TextInputLayout textInputLayout = fragment.mTextInputLayoutDob;
            UIExtensionsKt.setVisibility(textInputLayout, View.GONE);
            LinearLayout linearLayout = fragment.mLinearLayoutAge;
            UIExtensionsKt.setVisibility(linearLayout, View.VISIBLE);
            return;
        }
        if (checkedId == R.id.radio_button_date_birth) {
            TextInputLayout textInputLayout2 = fragment.mTextInputLayoutDob;
            UIExtensionsKt.setVisibility(textInputLayout2, View.VISIBLE);
            LinearLayout linearLayout2 = fragment.mLinearLayoutAge;
            UIExtensionsKt.setVisibility(linearLayout2, View.GONE);
            EditText yearText = fragment.mEditTextAgeYear;
            int years = NumberUtils.parseInt(yearText.getText().toString());
            EditText monthText = fragment.mEditTextAgeMonth;
            int months = NumberUtils.parseInt(monthText.getText().toString());
            if (years > 0 && months > 0) {
                Age age = new Age(years, months, 0);
                EditText dobText = fragment.mEditTextDoB;
                fragment.dobMillis = ConsumerUtils.getStartMillisForYearsMonths(age.years, age.months);
                dobText.setText(DateUtils2.formatDate(fragment.dobMillis, "dd-MM-yyyy"));
            }
        }
    }

    /**
     * Opens the date picker, starting on the saved date of birth when there is one and never
     * allowing dates after yesterday.
     */
    private static final void showDatePicker(EditProfileFragment fragment, View view) {
        Calendar calendar = Calendar.getInstance();
        long savedDobMillis = fragment.dobMillis;
        if (savedDobMillis != 0) {
            calendar.setTimeInMillis(savedDobMillis);
        }
        Calendar yesterday = DateUtils2.getNowCalendar();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The dialog is built only once and then reused, so its default and maximum dates come
        // from the first time it opens.
        if (fragment.datePickerDialog == null) {
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder();
            builder.context(fragment.requireContext());
            builder.callback(fragment.dateSetListener);
            builder.showTitle(true);
            builder.spinnerTheme(R.style.NumberPickerStyle);
            builder.showDaySpinner(true);
            int selectedYear = calendar.get(Calendar.YEAR);
            int selectedMonth = calendar.get(Calendar.MONTH);
            int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Without a saved date of birth the picker opens 20 years back.
            builder.defaultDate(selectedYear - (fragment.dobMillis != 0 ? 0 : 20), selectedMonth, selectedDay);
            int maxYear = yesterday.get(Calendar.YEAR);
            // The maximum is yesterday's date, so today and future days cannot be picked in the
            // spinners.
            builder.maxDate(maxYear, yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
            fragment.datePickerDialog = builder.build();
        }
        Dialog dialog = fragment.datePickerDialog;
        if (dialog != null) {
            dialog.show();
        }
        // After the dialog is shown, dobMillis becomes the calendar value: the saved date if there
        // was one, otherwise the current time. A later pick through onDateSet replaces it.
        fragment.dobMillis = calendar.getTimeInMillis();
    }

    /**
     * Records whichever gender button the group reports as checked, so submitProfile can read it.
     */
    private static final void onGenderRadioChanged(EditProfileFragment fragment, RadioGroup group, int checkedId) {
        View view = group.findViewById(checkedId);
        fragment.mSelectedGenderRadiobutton = (RadioButton) view;
        RadioButton radioButton = fragment.mSelectedGenderRadiobutton;
        radioButton.setChecked(true);
    }

    private static final void onProfileImageClick(EditProfileFragment fragment, View view) {
        fragment.showImagePicker();
    }

    private static final void onAvatarClick(EditProfileFragment fragment, View view) {
        fragment.showImagePicker();
    }

    public final void setProfileHash(int mProfileHash) {
        this.mProfileHash = mProfileHash;
    }

    protected final void setMCallback(ResultCallback<Profile> mCallback) {
        this.mCallback = mCallback;
    }

    public final void setProfile(Profile mProfile) {
        this.mProfile = mProfile;
    }

    protected final void setMSpinnerExpert(Spinner spinner) {
        mSpinnerExpert = spinner;
    }

    protected final void setRelationshipSpinner(Spinner relationshipSpinner) {
        this.relationshipSpinner = relationshipSpinner;
    }

    protected final void setMSwitchIsHWProfessional(Switch switchIsHWProfessional) {
        mSwitchIsHWProfessional = switchIsHWProfessional;
    }

    protected final void setMTextInputLayoutEmail(TextInputLayout mTextInputLayoutEmail) {
        this.mTextInputLayoutEmail = mTextInputLayoutEmail;
    }

    protected final void setMTextInputLayoutExperience(TextInputLayout layout) {
        mTextInputLayoutExperience = layout;
    }

    protected final void setMTextInputLayoutMobile(TextInputLayout mTextInputLayoutMobile) {
        this.mTextInputLayoutMobile = mTextInputLayoutMobile;
    }

    protected final void setMTextViewContactDetails(TextView view) {
        mTextViewContactDetails = view;
    }

    public final void setRefreshCallback(ResultCallback<Boolean> refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Writes the same field as setMCallback and is public, so the code that creates the fragment
     * can receive the saved profile.
     */
    public final void setCallback(ResultCallback<Profile> mCallback) {
        this.mCallback = mCallback;
    }

    protected final void setMBmiView(BMIView mBmiView) {
        this.mBmiView = mBmiView;
    }

    protected final void setMEditTextAboutMe(EditText text) {
        mEditTextAboutMe = text;
    }

    protected final void setEmailEditText(EditText text) {
        mEditTextEmail = text;
    }

    protected final void setMEditTextHandle(EditText text) {
        mEditTextHandle = text;
    }

    protected final void setMEditTextWellnessExperience(EditText text) {
        mEditTextWellnessExperience = text;
    }

    protected final TextInputLayout getMTextInputLayoutExperience() {
        return this.mTextInputLayoutExperience;
    }

    protected BMIView getMBmiView() {
        return this.mBmiView;
    }

    protected final EditText getMEditTextAboutMe() {
        return mEditTextAboutMe;
    }

    protected final EditText getMEditTextEmail() {
        return mEditTextEmail;
    }

    protected final EditText getMEditTextHandle() {
        return mEditTextHandle;
    }

    protected final EditText getMEditTextWellnessExperience() {
        return mEditTextWellnessExperience;
    }

    public final int getProfileHash() {
        return mProfileHash;
    }

    public final Profile getProfile() {
        return mProfile;
    }

    protected final Spinner getMSpinnerExpert() {
        return mSpinnerExpert;
    }

    protected final Spinner getRelationshipSpinner() {
        return relationshipSpinner;
    }

    protected final Switch getMSwitchIsHWProfessional() {
        return mSwitchIsHWProfessional;
    }

    protected final TextInputLayout getMTextInputLayoutEmail() {
        return mTextInputLayoutEmail;
    }

    protected final TextInputLayout getMTextInputLayoutMobile() {
        return mTextInputLayoutMobile;
    }

    protected final TextView getMTextViewContactDetails() {
        return mTextViewContactDetails;
    }

    /**
     * Used in onCreateView as the action bar title when the fragment is not shown as a dialog.
     */
    public int getTitleResId() {
        return R.string.action_edit_profile;
    }

    /**
     * Binds the social and professional part of the form. It fills handle and about from
     * profile.social, builds the expert spinner, restores the professional switch, experience and
     * selected expert from profile.others, and finally attaches the switch listener.
     */
    public void bindSocialFields(View view) {
        EditText text = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_social_handle);
        setMEditTextHandle(text);
        EditText text1 = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_about_me);
        setMEditTextAboutMe(text1);
        EditText text2 = (EditText) view.findViewById(com.dranetor.consumer.R.id.edittext_wellnes_experience);
        setMEditTextWellnessExperience(text2);
        TextInputLayout layout = (TextInputLayout) view.findViewById(com.dranetor.consumer.R.id.textinputlayout_experience);
        setMTextInputLayoutExperience(layout);
        Switch switchHealthExpert = (Switch) view.findViewById(com.dranetor.consumer.R.id.switch_health_expert);
        setMSwitchIsHWProfessional(switchHealthExpert);
        Spinner spinner = (Spinner) view.findViewById(com.dranetor.consumer.R.id.spinner_experts);
        setMSpinnerExpert(spinner);
        SocialProfile social = mProfile.social;
        if (social != null) {
            getMEditTextHandle().setText(social.handle);
            getMEditTextAboutMe().setText(social.about);
        }
        List<WellnessExpert> list = AppPreferences.getInstance().getWellnessExperts();
        WellnessExpert expert = new WellnessExpert();
        expert.id = 0L;
        expert.name = getString(R.string.select_expert);
        // The placeholder goes in at index 0 with id 0. That makes spinner position 0 the choice
        // that validateForm rejects and submitProfile skips.
        list.add(0, expert);
        mExpertListAdapter = new ExpertAdapter(list);
        Spinner spinner1 = getMSpinnerExpert();
        spinner1.setAdapter(mExpertListAdapter);
        UIExtensionsKt.afterTextChanged(getMEditTextWellnessExperience(), it -> {
            getMTextInputLayoutExperience().setErrorEnabled(false);
            return Unit.INSTANCE;
        });
        OtherInfo others = mProfile.others;
        if (others != null) {
            getMSwitchIsHWProfessional().setChecked(others.isHWProfessional);
            // Experience is shown as text even when it is 0, so a non-professional profile
            // displays "0".
            getMEditTextWellnessExperience().setText(String.valueOf(others.experience));
            if (getMSwitchIsHWProfessional().isChecked()) {
                UIExtensionsKt.setVisibility(getMTextInputLayoutExperience(), View.VISIBLE);
                UIExtensionsKt.setVisibility(getMSpinnerExpert(), View.VISIBLE);
                // The stored expert is selected only if its id is found in the adapter. An unknown
                // id leaves the spinner on the placeholder.
                int position = mExpertListAdapter.positionOfExpert(others.expertTypeId);
                if (position > -1 && position < getMSpinnerExpert().getAdapter().getCount()) {
                    getMSpinnerExpert().setSelection(position);
                }
            } else {
                UIExtensionsKt.setVisibility(getMTextInputLayoutExperience(), View.GONE);
                UIExtensionsKt.setVisibility(getMSpinnerExpert(), View.GONE);
            }
            // Gives areaOfInterest an empty list in place of null on the held profile.
            if (others.areaOfInterest == null) {
                others.areaOfInterest = new ArrayList<>();
            }
        }
        // The listener is attached after the switch state is restored, so restoring does not call
        // onHwProfessionalChecked. The visibility of the dependent fields was set directly above
        // instead.
        getMSwitchIsHWProfessional().setOnCheckedChangeListener(
                (button, isChecked) -> onHwProfessionalChecked(this, button, isChecked));
    }

    /**
     * Builds the whole form on the given root. It attaches the file queue adapter and listener,
     * reveals the scroll view, binds the profile, contact and social groups in that order, and
     * finally shows the done button. A null view does nothing.
     */
    protected final void bindFormView(View view) {
        if (view != null) {
            ((RecyclerView) view.findViewById(com.dranetor.consumer.R.id.recyclerview_files)).setAdapter(getFileQueue());
            getFileQueue().setListener(this);
            NestedScrollView scrollView = (NestedScrollView) view.findViewById(
                    com.dranetor.consumer.R.id.nested_scroll_view_edit_profile);
            UIExtensionsKt.setVisibility(scrollView, View.VISIBLE);
            // In dialog mode, the row with the profile image controls is hidden.
            if (isDialogShown()) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(com.dranetor.consumer.R.id.rlayout_imageview);
                UIExtensionsKt.setVisibility(layout, View.GONE);
            }
            bindProfileFields(view);
            bindContactFields(view);
            bindSocialFields(view);
            Button button = (Button) view.findViewById(com.dranetor.consumer.R.id.button_done_edit);
            UIExtensionsKt.setVisibility(button, View.VISIBLE);
            button.setOnClickListener(view2 -> onSubmitClicked(this, view2));
        }
    }

    /**
     * Copies every form value back into the held profile and then either saves it or just closes
     * the form. Callers run validateForm first, because the title index and numeric fields are
     * used here as they stand.
     */
    protected void submitProfile() {
        Profile profile = this.mProfile;
        // The S3 credential is stored and the picture upload is started on every submit, before
        // the change check and whether or not an image was picked.
        AppPreferences.getInstance().setS3Credential(profile.s3Credential);
        ProfilePictureUploadService.getInstance().upload(profile.profileId, profile.s3Credential,
                mProfileImageUrl);
        String[] stringArray = getResources().getStringArray(R.array.array_salutation);
        AppCompatSpinner spinner = salutationSpinner;
        // The stored title is the salutation string at the selected index, so the title list and
        // the spinner adapter must stay in step.
        profile.title = stringArray[spinner.getSelectedItemPosition()];
        profile.firstName = "";
        profile.lastName = "";
        EditText text = fullNameEditText;
        Editable text1 = text.getText();
        boolean onlyAge = true;
        if (text1 != null) {
            String fullName = text1.toString();
            if (fullName != null) {
                String trimmedName = kotlin.text.StringsKt.trim((CharSequence) fullName).toString();
                if (trimmedName != null) {
                    // The first word is the first name, the remaining words form the last name.
                    List<String> list = new Regex("\\s+").split(trimmedName, 0);
                    if (list != null && !list.isEmpty()) {
                        profile.firstName = list.get(0);
                        // The last name is the words at indices 1 and up, joined by single spaces.
                        // For example, "  Ana  Maria Lopez " becomes first "Ana" and last "Maria
                        // Lopez". A one-word name gives an empty last name. The limit of -1 means
                        // nothing is cut off.
                        profile.lastName = kotlin.text.StringsKt.trim((CharSequence) CollectionsKt.joinToString(RangesKt.until(1, list.size()), " ",
                                "", "", -1, "...", index -> list.get(index))).toString();
                    }
                }
            }
        }
        Gender[] genders = Gender.values();
        RadioGroup group = mRadioGroupGender;
        RadioButton button = mSelectedGenderRadiobutton;
        // Gender is chosen by the selected button's index in the group plus one, within
        // Gender.values(). For example, the first child maps to values()[1]. An index outside the
        // array gives a null gender.
        Gender gender = ArraysKt.getOrNull(genders, group.indexOfChild(button) + 1);
        profile.gender = gender == null ? null : gender.name();
        EditText yearText = mEditTextAgeYear;
        int years = NumberUtils.parseInt(yearText.getText().toString());
        EditText monthText = mEditTextAgeMonth;
        int months = NumberUtils.parseInt(monthText.getText().toString());
        Age age = new Age(years, months, 0);
        RadioGroup group1 = mRadioGroupDOB;
        // Only-age is kept only when age mode is checked and the entered years and months differ
        // from the age computed from dobMillis. For example, if dobMillis gives 34 years 2 months
        // and the fields still show 34 and 2, the date of birth is kept.
        if (group1.getCheckedRadioButtonId() != R.id.radio_button_age
                || Intrinsics.areEqual(age, ConsumerUtils.calculateAge(dobMillis))) {
            onlyAge = false;
        }
        profile.providedOnlyAge = onlyAge;
        // With only an age, dob is derived from the years and months so that both fields stay
        // filled. Otherwise, age is recomputed from the chosen date.
        if (onlyAge) {
            profile.age = age;
            if (age != null) {
                profile.dob = ConsumerUtils.getStartMillisForYearsMonths(age.years, age.months);
            }
        } else {
            profile.dob = dobMillis;
            profile.age = ConsumerUtils.calculateAge(profile.dob);
        }
        // The contact, social and others objects are created when missing, so the following
        // assignments always have a target.
        if (profile.contactInfo == null) {
            profile.contactInfo = new Contact();
        }
        Contact contactInfo = profile.contactInfo;
        if (contactInfo != null) {
            EditText text4 = mEditTextMobile;
            contactInfo.mobile = text4.getText().toString();
        }
        Contact contactInfo1 = profile.contactInfo;
        if (contactInfo1 != null) {
            contactInfo1.email = getMEditTextEmail().getText().toString();
        }
        if (profile.social == null) {
            profile.social = new SocialProfile();
        }
        SocialProfile social = profile.social;
        if (social != null) {
            social.about = getMEditTextAboutMe().getText().toString();
        }
        SocialProfile social1 = profile.social;
        if (social1 != null) {
            social1.handle = getMEditTextHandle().getText().toString();
        }
        if (profile.others == null) {
            profile.others = new OtherInfo();
        }
        profile.others.isHWProfessional = getMSwitchIsHWProfessional().isChecked();
        OtherInfo others = profile.others;
        if (others.isHWProfessional) {
            others.experience = NumberUtils.parseInt(getMEditTextWellnessExperience().getText().toString());
            // An expert id is written only for a real spinner entry. At position 0 the previous
            // expertTypeId stays.
            if (getMSpinnerExpert().getSelectedItemPosition() > 0) {
                OtherInfo others1 = profile.others;
                ExpertAdapter adapter = mExpertListAdapter;
                others1.expertTypeId = adapter.getExpert(getMSpinnerExpert().getSelectedItemPosition()).id;
            }
        } else {
            // Turning the professional switch off clears experience and expert id and moves the
            // spinner back to the placeholder.
            others.experience = 0;
            others.expertTypeId = 0L;
            getMSpinnerExpert().setSelection(0);
        }
        // Replaces the proof list with the URLs uploaded so far. An entry still uploading has no
        // URL yet and is left out.
        profile.proofDocumentUrlList = collectProofUrls();
        // Compares the edited profile with the hash taken when the fragment was created. If
        // nothing changed, the form closes without a network call.
        if (profile.hasChanged(getProfileHash())) {
            saveProfileRemote();
        } else {
            finishEditing();
        }
    }

    /**
     * Shows the loading message and sends the profile with this fragment as listener. The result
     * arrives in onSuccess or onError.
     */
    protected void saveProfileRemote() {
        showMessageRes(R.string.msg_string_progressdialog_loading);
        ProfileApi profileApi = new ProfileApi();
        Profile profile = this.mProfile;
        // The email update flag is set again on every save.
        profile.updateEmail = true;
        profileApi.saveProfile(profile, this);
    }

    /**
     * Hides the progress and shows the server's message, but only while attached. The form stays
     * open so the user can correct it and try again.
     */
    @Override
    public void onError(ResponseException responseException) {
        if (isAdded()) {
            hideProgress();
            UIExtensionsKt.showToast(responseException.getMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * The profile returned by the server, not the local copy, is passed to mCallback before the
     * form closes.
     */
    @Override
    public void onSuccess(Profile profile) {
        if (isAdded()) {
            hideProgress();
            ResultCallback<Profile> resultCallback = mCallback;
            if (resultCallback != null) {
                resultCallback.onResult(profile);
            }
            finishEditing();
        }
    }


    @Override
    public void clearViewCache() {
        viewCache.clear();
    }


    /**
     * Binding starts here rather than in onCreateView, once the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }

    /**
     * An empty profileId means there is no profile to edit yet, so it is fetched first. Otherwise
     * the held profile is bound directly.
     */
    public void setupView(View view) {
        if (TextUtils.isEmpty(mProfile.profileId)) {
            loadProfile(view);
        } else {
            bindFormView(view);
        }
    }

    /**
     * Binds the identity part of the form. It looks up the name, date of birth, age, gender,
     * relationship, BMI and blood group widgets, fills them from the profile, attaches their
     * listeners, and finally applies the editable-or-locked rules.
     */
    public void bindProfileFields(View view) {
        EditText text = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_fullName);
        fullNameEditText = text;
        UIExtensionsKt.prepareEditText(text);
        TextInputLayout layout = (TextInputLayout) view.findViewById(com.dranetor.consumer.R.id.textInputLayout_fullName);
        mTextInputLayoutFullName = layout;
        UIExtensionsKt.prepareInputLayout(layout);
        mRadioGroupDOB = (RadioGroup) view.findViewById(com.dranetor.consumer.R.id.radio_group_dob);
        mEditTextDoB = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_dob);
        mEditTextAgeYear = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_year);
        mEditTextAgeMonth = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_month);
        mTextInputLayoutDob = (TextInputLayout) view.findViewById(com.dranetor.consumer.R.id.textinputlayout_dob);
        mTextInputLayoutAgeYear = (TextInputLayout) view.findViewById(com.dranetor.consumer.R.id.textinputlayout_year);
        // The months field accepts only whole numbers from 0 to 11.
        mEditTextAgeMonth.setFilters(new IntRangeInputFilter[]{new IntRangeInputFilter(0, 11)});
        mLinearLayoutAge = (LinearLayout) view.findViewById(com.dranetor.consumer.R.id.llayout_age);
        mRadioButtonMale = (RadioButton) view.findViewById(com.dranetor.consumer.R.id.radio_button_male);
        mRadioButtonFemale = (RadioButton) view.findViewById(com.dranetor.consumer.R.id.radio_button_female);
        mRadioButtonOthers = (RadioButton) view.findViewById(com.dranetor.consumer.R.id.radio_button_others);
        mRadioGroupGender = (RadioGroup) view.findViewById(com.dranetor.consumer.R.id.radio_group_gender);
        Spinner spinner = (Spinner) view.findViewById(com.dranetor.consumer.R.id.spinner_relationship);
        setRelationshipSpinner(spinner);
        BMIView bmiView = (BMIView) view.findViewById(com.dranetor.consumer.R.id.view_bmi);
        setMBmiView(bmiView);
        bloodGroupSpinner = (Spinner) view.findViewById(com.dranetor.consumer.R.id.spinner_bloodgroup);
        ImageView setProfileImage = (ImageView) view.findViewById(com.dranetor.consumer.R.id.imageView_setprofile);
        setProfileImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setProfileImage.setOnClickListener(view4 -> onProfileImageClick(this, view4));
        ImageView profileImage = (ImageView) view.findViewById(com.dranetor.consumer.R.id.network_imageView_profile_edit);
        ImageLoaderKt.loadImage(profileImage, getProfile().profilePic, R.drawable.ic_default_avatar, null);
        profileImage.setOnClickListener(view4 -> onAvatarClick(this, view4));
        mCircularNetworkImageViewProfileView = profileImage;
        String firstName;
        if (!TextUtils.isEmpty(mProfile.firstName)) {
            firstName = mProfile.firstName;
        } else {
            firstName = "";
        }
        // The shown name joins first and last with one space. For example, "Ana" and "Lopez" give
        // "Ana Lopez".
        if (!TextUtils.isEmpty(mProfile.lastName)) {
            firstName = firstName + " " + mProfile.lastName;
        }
        fullNameEditText.setText(firstName);
        UIExtensionsKt.afterTextChanged(fullNameEditText, it -> {
            mTextInputLayoutFullName.setErrorEnabled(false);
            return Unit.INSTANCE;
        });
        // The listener is attached before check(), so the first check already shows the matching
        // input. At that point the age fields are still unfilled, so no age is turned into a date.
        mRadioGroupDOB.setOnCheckedChangeListener((group, checkedId) -> onDobRadioChanged(this, group, checkedId));
        mRadioGroupDOB.check(mProfile.providedOnlyAge ? R.id.radio_button_age : R.id.radio_button_date_birth);
        long dob = mProfile.dob;
        // dobMillis is seeded from the profile. When a date exists, the age fields are filled from
        // it, so the only-age comparison in submitProfile sees no difference unless the user edits
        // them.
        dobMillis = dob;
        if (dob != 0L) {
            mEditTextDoB.setText(DateUtils2.formatDate(dob, "dd-MM-yyyy"));
            Age age = ConsumerUtils.calculateAge(dob);
            mEditTextAgeYear.setText(String.valueOf(age.years));
            mEditTextAgeMonth.setText(String.valueOf(age.months));
        }
        mEditTextDoB.setOnClickListener(view4 -> showDatePicker(this, view4));
        UIExtensionsKt.afterTextChanged(mEditTextDoB, it -> {
            mTextInputLayoutDob.setErrorEnabled(false);
            return Unit.INSTANCE;
        });
        UIExtensionsKt.afterTextChanged(mEditTextAgeYear, it -> {
            mTextInputLayoutAgeYear.setErrorEnabled(false);
            return Unit.INSTANCE;
        });
        mRadioGroupGender.setOnCheckedChangeListener((group, checkedId) -> onGenderRadioChanged(this, group, checkedId));
        // Keeps the field non-null until the real button is chosen a few lines below.
        mSelectedGenderRadiobutton = new RadioButton(getContext());
        String gender = mProfile.gender;
        int genderId;
        // A missing gender, or a name that Gender.fromName does not map, falls back to code 1.
        // That code then goes through the same Male and Female comparison as any other code.
        if (gender != null) {
            Gender profileGender = Gender.fromName(gender);
            Integer id;
            if (profileGender == null) {
                id = null;
            } else {
                id = profileGender.getCode();
            }
            if (id != null) {
                genderId = id;
            } else {
                genderId = 1;
            }
        } else {
            genderId = 1;
        }
        RadioButton selectedButton;
        if (genderId == Gender.Male.getCode()) {
            selectedButton = mRadioButtonMale;
        } else if (genderId == Gender.Female.getCode()) {
            selectedButton = mRadioButtonFemale;
        } else {
            selectedButton = mRadioButtonOthers;
        }
        mSelectedGenderRadiobutton = selectedButton;
        // Checking the button also fires the group listener attached above, which records the same
        // button again.
        selectedButton.setChecked(true);
        // The title index comes from ProfileNameUtils. The listener is attached after this, so
        // selecting a title afterwards also checks the matching gender.
        salutationSpinner.setSelection(ProfileNameUtils.getSalutationIndex(mProfile));
        salutationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Selecting a gendered title also checks the matching gender.
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                if (position == 1 || position == 4 || position == 7) {
                    mRadioButtonMale.setChecked(true);
                } else if (position == 2 || position == 3 || position == 8) {
                    mRadioButtonFemale.setChecked(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs last, so the locking rules see the restored title selection and the profile's name,
        // gender and date of birth.
        applyProfileValues();
    }

    /**
     * Binds the contact part of the form. It marks the gender and age headers with an asterisk,
     * shows the mobile number as read only, and fills mobile and email from profile.contactInfo
     * when present.
     */
    public void bindContactFields(View view) {
        UIExtensionsKt.appendAsterisk((TextView) view.findViewById(com.dranetor.consumer.R.id.textView_gender));
        UIExtensionsKt.appendAsterisk((TextView) view.findViewById(com.dranetor.consumer.R.id.textView_age_header));
        EditText editText2 = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_contact_mobile);
        mEditTextMobile = editText2;
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(
                com.dranetor.consumer.R.id.textInputLayout_mobileNumber);
        setMTextInputLayoutMobile(textInputLayout);
        EditText editText3 = mEditTextMobile;
        UIExtensionsKt.setVisibility(editText3, View.VISIBLE);
        EditText editText4 = mEditTextMobile;
        // The mobile field is disabled but still copied back into contactInfo on submit.
        editText4.setEnabled(false);
        EditText editText5 = (EditText) view.findViewById(com.dranetor.consumer.R.id.editText_contact_email);
        setEmailEditText(editText5);
        TextInputLayout textInputLayout2 = (TextInputLayout) view.findViewById(
                com.dranetor.consumer.R.id.textInputLayout_emailId);
        setMTextInputLayoutEmail(textInputLayout2);
        TextView textView3 = (TextView) view.findViewById(com.dranetor.consumer.R.id.textView_title_contact);
        setMTextViewContactDetails(textView3);
        Contact contactInfo = mProfile.contactInfo;
        if (contactInfo != null) {
            EditText editText6 = mEditTextMobile;
            editText6.setText(contactInfo.mobile);
            getMEditTextEmail().setText(contactInfo.email);
        }
    }

    /**
     * Inflates the form and keeps its root. A dialog gets a window feature request, while a pushed
     * screen sets the action bar title. The salutation spinner is prepared here because
     * bindProfileFields later depends on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        mView = view;
        if (isDialogShown()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.requestWindowFeature(1);
            }
        } else {
            setActionBarTitleRes(getTitleResId());
        }
        setupSalutationSpinner(view);
        return view;
    }

    /**
     * Removes the upload listener that onResume adds, so uploads that finish later no longer reach
     * this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PrescriptionUploadService.getInstance().removeListener(uploadListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onFileSelected() {
    }

    @Override
    public void onLoginSuccess() {
    }

    /**
     * Refreshes the upload triggers for the current file count, registers the upload listener and
     * logs the screen view. This runs each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<FileInfo> files = getFileQueue().getFiles();
        updateUploadButtons(files == null ? null : Integer.valueOf(files.size()));
        PrescriptionUploadService.getInstance().addListener(uploadListener);
        logEvent("Edit Profile", null, null, 0L, null, null, null, null);
    }

    /**
     * Opens the same camera-or-gallery dialog as the upload triggers.
     */
    @Override
    public void onAddFileClicked() {
        openDialogForCameraOrGallery();
    }


    /**
     * Starts uploading a newly added file as a one-item batch. The UploadInfo carries the queue
     * entry's sequence number and local path, and that path is what updateFileUploadState later
     * matches on.
     */
    @Override
    protected void onFileAdded(FileInfo mediaFile) {
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.sequenceNumber = mediaFile.sequenceNumber;
        uploadInfo.fileType = FileInfo.fileType(mediaFile.filePath);
        uploadInfo.localFilePath = mediaFile.filePath;
        uploadInfo.fileName = FileInfo.fileName(uploadInfo.localFilePath);
        uploadInfo.isUpdateToServer = false;
        PrescriptionUploadService.getInstance().uploadFiles(kotlin.collections.CollectionsKt.listOf(new UploadInfo[]{uploadInfo}));
    }

    @Override
    public void onFileRemoved(FileInfo mediaFile) {
        removeFile(mediaFile);
    }

    @Override
    public void onFileClicked(FileInfo fileInfo) {
        openPreview(fileInfo);
    }

    /**
     * Goes back or dismisses through the superclass first, then tells refreshCallback, if one is
     * set, that a refresh is wanted.
     */
    @Override
    public void goBackOrDismiss() {
        super.goBackOrDismiss();
        ResultCallback<Boolean> resultCallback = this.refreshCallback;
        if (resultCallback == null) {
            return;
        }
        resultCallback.onResult(Boolean.TRUE);
    }
}
