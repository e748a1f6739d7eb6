/*
 * Shows one profile's health record: a header with the profile's name, gender, age and contact,
 * above an expandable list of question modules that the user answers and submits. On each resume,
 * once the user is logged in, it loads the profile through ProfileApi and the modules through
 * PhrRepository, which reports back through the callback methods below. The module list and the
 * module-to-activity-to-questions map are shared with PhrViewFragment, which opens for one module.
 * Submitting sends the answer of every question; when the score arrives, the screen either closes
 * or asks whether to request a test, records the reply and then closes.
 */
package com.dranetor.consumer.growthchart;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranetor.consumer.AuthRequiredFragment;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.adapter.PhrModuleAdapter;
import com.dranetor.consumer.phr.model.AnswerItem;
import com.dranetor.consumer.phr.model.PHRAnswersRequest;
import com.dranetor.consumer.phr.model.PHRModule;
import com.dranetor.consumer.phr.model.PHRObject;
import com.dranetor.consumer.phr.model.UserTest;
import com.dranetor.consumer.request.repository.PhrRepository;
import com.dranetor.consumer.consent.repository.ProfileApi;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Contact;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.address.ui.AddressListFragment;
import com.dranetor.consumer.address.ui.EditProfileFragment;
import com.dranetor.consumer.address.ui.EditRelationFragment;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own callback for all three PhrRepository requests, so every result arrives on this
 * fragment and is ignored where isAdded is false.
 */
public class PhrDetailsFragment extends AuthRequiredFragment implements PhrRepository.PhrObjectCallback, PhrRepository.ProfileScoreCallback, PhrRepository.OnboardedProfileCallback {

    private ExpandableListView listView;
    private ProgressBar progressBar;
    private ProgressBar headerProgressBar;
    private LinearLayout headerLayout;
    private LinearLayout phrDetailsLayout;
    private TextView nameView;
    private TextView genderView;
    private TextView ageView;
    private TextView relationshipView;
    private CircularNetworkImageView profileImage;

    /**
     * Holds the same module objects as the keys of answersByModule, in response order; when it is
     * not empty, loadPhrModules reuses it instead of fetching again.
     */
    private List<PHRModule> modules = new ArrayList<>();

    /**
     * Insertion order is kept, so building modules from the key set gives the order of the
     * response.
     */
    private Map<PHRModule, Map<PHRModule.Activity, List<PHRModule.Question>>> answersByModule = new LinkedHashMap<>();
    private PhrModuleAdapter phrAdapter;
    private Button publishButton;
    /**
     * Stays null until a profile load succeeds; submitting and opening the edit screen do nothing
     * while it is null.
     */
    private Profile profile;
    boolean isMultiProfile;
    protected String profileId;
    /**
     * Comes from the last loaded PHR object and is sent back with the answers; it is 0 before any
     * load.
     */
    private long phrType;
    private MinorTEmptyView retryView;
    private MinorTEmptyView headerEmptyView;

    /**
     * A null or empty id is replaced by the logged-in user id in onLoginSuccess. Both values are
     * also kept in the arguments, which onCreate of a fragment that the system recreates reads.
     */
    public static PhrDetailsFragment newInstance(String id, boolean isMultiProfile) {
        PhrDetailsFragment fragment = new PhrDetailsFragment();
        fragment.profileId = id;
        fragment.isMultiProfile = isMultiProfile;
        Bundle args = new Bundle();
        args.putString("profileId", id);
        args.putBoolean("isMultiProfile", isMultiProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            profileId = requireArguments().getString("profileId");
            isMultiProfile = requireArguments().getBoolean("isMultiProfile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setupToolbarTitle(R.string.lbl_health_details);
        View rootView = inflater.inflate(R.layout.fragment_phr_details, container, false);

        // Inflated without a parent because the list view, not a layout, becomes its parent when
        // it is added as a header.
        View headerContainer = inflater.inflate(R.layout.item_phr_details_header, null, false);
        headerProgressBar = (ProgressBar) headerContainer.findViewById(R.id.progress_bar);
        headerEmptyView = (MinorTEmptyView) headerContainer.findViewById(R.id.mtempty_view);
        headerLayout = (LinearLayout) headerContainer.findViewById(R.id.ll_phr_header);
        // Made visible only after a profile has been bound, so empty labels are never shown.
        headerLayout.setVisibility(View.INVISIBLE);
        nameView = (TextView) headerContainer.findViewById(R.id.textview_name);
        genderView = (TextView) headerContainer.findViewById(R.id.textview_gender);
        ageView = (TextView) headerContainer.findViewById(R.id.textview_age);
        relationshipView = (TextView) headerContainer.findViewById(R.id.textview_relationship);
        profileImage = (CircularNetworkImageView) headerContainer.findViewById(R.id.imageview_profile);
        ImageView editProfileButton = (ImageView) headerContainer.findViewById(R.id.imageview_edit);
        listView = (ExpandableListView) rootView.findViewById(R.id.listview_phr_details);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        phrDetailsLayout = (LinearLayout) rootView.findViewById(R.id.layout_phrdetails);
        phrAdapter = new PhrModuleAdapter(getContext());
        phrAdapter.setOnAddClickListener(position -> openPhrQuestions(position));
        // The header is added before setAdapter, since older platform versions reject a header
        // added to a list that already has an adapter.
        listView.addHeaderView(headerContainer);
        listView.setAdapter(phrAdapter);
        // Returning true consumes group clicks, so the groups expanded after loading can't be
        // collapsed by the user.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        editProfileButton.setOnClickListener(v -> onEditProfileClick(v));
        retryView = (MinorTEmptyView) rootView.findViewById(R.id.temptyview_retry);

        publishButton = (Button) rootView.findViewById(R.id.button_publish_phr);
        publishButton.setOnClickListener(v -> submitPhrAnswers(v));
        return rootView;
    }

    private void onEditProfileClick(View v) {
        showProfileFragment();
    }

    private void submitPhrAnswers(View v) {
        sendActionEvent("PHR submit", "Button Click");

        // Collects the current answer of every question in every module, whether or not the user
        // changed it.
        List<AnswerItem> answerItems = new LinkedList<>();
        String userId = AppPreferences.getInstance().getUserId();
        for (PHRModule module : modules) {
            for (PHRModule.Activity activity : module.activities) {
                for (PHRModule.Question q : activity.question) {
                    AnswerItem item = new AnswerItem();
                    item.id = Long.toString(q.id);
                    item.value = q.ans;
                    item.userId = userId;
                    // Each item takes its own timestamp, so items of one submission can differ by
                    // a few milliseconds.
                    item.updatedTime = System.currentTimeMillis();
                    answerItems.add(item);
                }
            }
        }

        // Nothing is sent before a profile is loaded; the request then takes its profile id from
        // the loaded profile, not from the profileId field.
        if (profile == null) {
            return;
        }

        PHRAnswersRequest answersRequest = new PHRAnswersRequest();
        answersRequest.phrAns = answerItems;
        answersRequest.profileId = profile.profileId;
        answersRequest.phrType = phrType;

        // The progress message stays up until one of the callbacks calls hideProgress.
        showMessageRes(R.string.msg_string_progressdialog_loading);
        new PhrRepository().savePhrAnswers(answersRequest, this);
    }

    private void showAddressPicker() {
        AddressListFragment fragment = AddressListFragment.Companion.newInstance(getString(R.string.msg_select_sample_collection_address));
        fragment.setListener(new AddressListFragment.AddressSelectionListener() {
            @Override
            public void onSelectionCancelled() {
                // Nothing to do
            }

            @Override
            public void onAddressSelected(Address result) {
                // Status 1 with the chosen address records that a test was requested; cancelling
                // the picker records nothing.
                updateTestStatus(1, result.addressId);
            }

        });
        replaceScreen(R.id.rlayout_container, fragment);
    }

    private void onRetryProfileClick(View v) {
        showProfileFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseActivity) getActivity()).resetActionBar();
    }

    private void showProfileFragment() {
        if (profile != null) {
            // Relationship is set by bindProfileHeader; Self opens the own-profile editor, any
            // other relation opens the relation editor.
            replaceScreen(R.id.rlayout_container, profile.relationship.getCode() == Relationship.Self.getCode() ?
                    EditProfileFragment.Companion.newInstance(profile)
                    : EditRelationFragment.Companion.create(profile));
        }
    }

    private void showRequestTestDialog() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showTwoButtonAlert(getString(R.string.msg_request_for_test),
                getString(R.string.lbl_alert_yes), getString(R.string.lbl_alert_no), new BaseActivity.DialogClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        showAddressPicker();
                    }

                    @Override
                    public void onNegativeButtonClick() {
                        // Status 0 with address 0 records a refusal of the test.
                        updateTestStatus(0, 0L);
                    }
                });
    }

    private void updateTestStatus(int status, long addressId) {
        if (getContext() != null) {
            showMessage(getString(R.string.msg_progress_updating_interest));
        }
        UserTest userTest = new UserTest();
        // Uses the profileId field, which onLoginSuccess sets to the user id if it was empty.
        userTest.profileId = profileId;
        userTest.status = status;
        userTest.addressId = addressId;
        new PhrRepository().submitOnboardedProfile(userTest, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenEvent("View PHR");
        // Runs the full load on every resume, so returning from an edit or a module screen reloads
        // the header.
        onLoginSuccess();
    }

    private void bindProfileHeader() {
        profileImage.setDefaultImageResId(R.drawable.ic_default_avatar);
        profileImage.setErrorImageResId(R.drawable.ic_default_avatar);
        String profilePic = AppPreferences.getInstance().getString(profile.profileId);
        if (TextUtils.isEmpty(profilePic)) {
            profileImage.loadImage(profilePic, HSApplication.getInstance().getImageLoader());
        }
        profileImage.loadImage(profile.profilePic, HSApplication.getInstance().getImageLoader());
        // For first name "Asha" and last name "Rao" this gives "Asha Rao"; with no last name only
        // the first name shows.
        String name = profile.firstName;
        if (profile.lastName != null) {
            name = String.format("%s %s", name, profile.lastName);
        }
        nameView.setText(name);

        String gender = "";
        if (!TextUtils.isEmpty(profile.gender)) {
            gender = profile.gender;
        }
        String age = ConsumerUtils.calculateAge(profile.dob).toString();
        // Gender "F" and age "32" give "F, 32"; with only one of them that value alone shows, and
        // with neither the view is hidden.
        if (!TextUtils.isEmpty(gender) && !TextUtils.isEmpty(age)) {
            genderView.setText(String.format(Locale.getDefault(), "%s, %s", gender, age));
        } else if (!TextUtils.isEmpty(gender)) {
            genderView.setText(String.format(Locale.getDefault(), "%s", gender));
        } else if (!TextUtils.isEmpty(age)) {
            genderView.setText(String.format(Locale.getDefault(), "%s", age));
        } else {
            genderView.setVisibility(View.GONE);
        }
        Contact contactInfo = profile.contactInfo;
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.mobile)) {
            // The contact line goes into ageView only when a mobile number exists; the email is
            // printed as it is, even when absent.
            ageView.setText(String.format("P: %s\nE: %s", profile.contactInfo.mobile, profile.contactInfo.email));
        }
        // Turns the numeric relation code into the enum that showProfileFragment compares with
        // Self.
        profile.relationship = Relationship.fromCode(profile.relationShip);
        relationshipView.setVisibility(View.GONE);
    }

    private void loadProfile() {
        // The empty view is cleared first so a retry after an error starts from a plain loading
        // state.
        headerProgressBar.setVisibility(View.VISIBLE);
        headerEmptyView.setVisibility(View.GONE);
        ProfileApi impl = new ProfileApi();
        if (isMultiProfile) {
            impl.fetchProfiles(new ProfileApi.ProfilesListener() {
                @Override
                public void onSuccess(List<Profile> multiProfile) {
                    if (isAdded()) {
                        for (Profile p : multiProfile) {
                            // Picks the entry whose id equals this fragment's profileId; if none
                            // matches, the header stays hidden and no error is shown.
                            if (p.profileId.equals(PhrDetailsFragment.this.profileId)) {
                                PhrDetailsFragment.this.profile = p;
                                break;
                            }
                        }
                        if (PhrDetailsFragment.this.profile != null) {
                            bindProfileHeader();
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                        headerProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ResponseException e) {
                    if (isAdded()) {
                        headerProgressBar.setVisibility(View.GONE);
                        headerEmptyView.setVisibility(View.VISIBLE);
                        headerEmptyView.showError(getString(R.string.error_null_cursor), v -> retry(v));
                    }
                }

                @Override
                public void onEmpty() {
                    if (isAdded()) {
                        headerEmptyView.setEmptyResponse(getString(R.string.lbl_msg_no_information));
                        headerEmptyView.setVisibility(View.VISIBLE);
                        headerProgressBar.setVisibility(View.GONE);
                    }
                }

                private void retry(View view) {
                    loadProfile();
                }
            });
        } else {
            impl.fetchDefaultProfile(new ProfileApi.ProfileFetchListener() {
                @Override
                public void onSuccess(Profile profile) {
                    if (isAdded()) {
                        PhrDetailsFragment.this.profile = profile;
                        bindProfileHeader();
                        headerLayout.setVisibility(View.VISIBLE);
                        headerProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ResponseException e) {
                    if (isAdded()) {
                        headerProgressBar.setVisibility(View.GONE);
                        headerEmptyView.showError(getString(R.string.error_null_cursor), v -> retry(v));
                    }
                }

                private void retry(View view) {
                    loadProfile();
                }
            });
        }
    }

    private void loadPhrModules() {
        retryView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // An empty list means nothing is loaded yet; onLoaded or onFailure handles the fetch
        // result.
        if (modules == null || modules.size() <= 0) {
            publishButton.setVisibility(View.GONE);
            // The publish button stays hidden until the modules are loaded, so an answer set cannot
            // be sent while loading.
            new PhrRepository().fetchPhrObject(profileId, this);
        } else {
            // Reuses the modules in memory, so answers stored on their questions are not replaced
            // by a new fetch.
            phrAdapter.setModules(modules);
            int groupCount = phrAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
            phrDetailsLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            publishButton.setVisibility(View.VISIBLE);
        }
    }

    private void onRetryLoadClick(View v) {
        loadPhrModules();
    }

    private void openPhrQuestions(int position) {
        replaceScreen(R.id.rlayout_container,
                PhrViewFragment.newInstance(position, modules, answersByModule));
    }

    @Override
    public void onTestStatusUpdated(ResponseStatus response) {
        hideProgress();
        Toast.makeText(HSApplication.getInstance(), response.getStatusMessage(), Toast.LENGTH_LONG).show();
        // Whatever the reply, the screen closes after the status message.
        dismissOrPop();
    }

    @Override
    public void onProfileScoreUpdated(ProfileHealthScoreResponse score) {
        hideProgress();
        // The answers are treated as published, so the button is hidden to block a second
        // submission.
        publishButton.setVisibility(View.GONE);
        Toast.makeText(HSApplication.getInstance(), score.getStatusMessage(), Toast.LENGTH_SHORT).show();
        // A profile already in onboarding needs no test request; otherwise the user is asked.
        if (score.addedToOnboarding) {
            dismissOrPop();
        } else {
            showRequestTestDialog();
        }
    }

    @Override
    public void onFailure(ResponseException e) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            // Retrying repeats only the module load, not the profile load.
            retryView.showError(e.getMessage(), v -> onRetryLoadClick(v));
        }
    }

    @Override
    public void onLoginSuccess() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            // A fragment created with no id shows the logged-in user's own record.
            if (TextUtils.isEmpty(profileId)) {
                profileId = AppPreferences.getInstance().getUserId();
            }
            loadProfile();
            phrDetailsLayout.setVisibility(View.VISIBLE);
            loadPhrModules();
        }
    }


    @Override
    public void onLoaded(PHRObject phrItem) {
        if (isAdded()) {
            // Kept so the later submission carries the same record type as the loaded object.
            phrType = phrItem.phrType;
            retryView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            phrDetailsLayout.setVisibility(View.VISIBLE);
            Map<PHRModule, Map<PHRModule.Activity, List<PHRModule.Question>>> modulesMap = new LinkedHashMap<>();

            // The last module of the response is not shown
            for (int i = 0; i < phrItem.phr.size() - 1; i++) {
                // With four modules in the response only indices 0 to 2 are used; with one module
                // or none, the loop body never runs.
                PHRModule module = phrItem.phr.get(i);
                LinkedHashMap<PHRModule.Activity, List<PHRModule.Question>> activityListMap = new LinkedHashMap<>();
                for (int j = 0; j < module.activities.size(); j++) {
                    PHRModule.Activity activity = module.activities.get(j);
                    // Activities with task id 163 or 164 are removed from the module itself, not
                    // just left out of the map, and j is stepped back so the next activity is not
                    // skipped; for [163, B, 164] only B remains.
                    if (activity.taskId == 163 || activity.taskId == 164) {
                        module.activities.remove(j);
                        j--;
                    } else {
                        activityListMap.put(activity, activity.question);
                    }
                }
                modulesMap.put(module, activityListMap);
            }
            // The shared collections are cleared and refilled in place, so the adapter and any
            // PhrViewFragment that holds them see the new content.
            answersByModule.clear();
            modules.clear();
            answersByModule.putAll(modulesMap);
            modules.addAll(answersByModule.keySet());
            phrAdapter.setModules(modules);
            int groupCount = phrAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
            publishButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNotFound(ResponseException e) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            // A not-found reply offers the update action, which opens the profile edit screen
            // instead of retrying.
            retryView.showErrorWithAction(e.getMessage(),
                    getString(R.string.btn_lbl_update), v -> onRetryProfileClick(v));
        }
    }

    @Override
    public void onTestStatusError(ResponseException e) {
        hideProgress();
        Toast.makeText(HSApplication.getInstance(), e.getMessage(), Toast.LENGTH_LONG).show();
        // Like the success path, an error closes the screen after showing its message.
        dismissOrPop();
    }

    @Override
    public void onProfileScoreError(ResponseException e) {
        hideProgress();
        // The screen stays open and the publish button stays visible, so the user can submit
        // again.
        Toast.makeText(HSApplication.getInstance(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

}
