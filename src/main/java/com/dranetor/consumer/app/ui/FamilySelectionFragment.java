/*
 * Lets the user pick which family members take each test of a wellbeing service, checks those
 * picks through the basket service, and then opens slot selection. loadDashboard fetches profiles
 * into onSuccess, which rebuilds familyMembers as one entry per service, each with its own copy of
 * the profile list, and hands it to the adapter. Adapter clicks return through onProfileSelected,
 * and profile dialogs reload the dashboard after a save. The select-slots button sends a basket
 * request only when every service has someone selected. serviceMode and wellBeingServiceResponse
 * are read by all these steps, so newInstance or the arguments must supply them before the view is
 * built.
 */
package com.dranetor.consumer.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.AuthRequiredFragment;
import com.dranetor.consumer.BaseActivity;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.adapter4.CategoryAdapter;
import com.dranetor.consumer.address.ui.EditRelationFragment;
import com.dranetor.consumer.address.ui.RelationFragment;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.request.service.BasketService;
import com.dranetor.consumer.basket.totals2.BasketTotals;
import com.dranetor.consumer.constants.Gender;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.dashboard.request.manager.DashboardManager;
import com.dranetor.consumer.booking.BookingBuilder;
import com.dranetor.consumer.diagnostic.fragment.PocSlotFragment;
import com.dranetor.consumer.diagnostic.fragment.SlotDetailsFragment;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.CategoryOfFamilyMember;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;
import com.dranetor.consumer.widget.temptyview.TEmptyView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for the dashboard fetch, the adapter's profile clicks and the basket check, so
 * each reply arrives in one of its callback methods.
 */
public final class FamilySelectionFragment extends AuthRequiredFragment implements DashboardManager.DashBoardResponseListener, CategoryAdapter.CategoryClickListener, BasketService.BasketListener {
    public Map<Integer, View> viewsById = new LinkedHashMap<>();
    public static final Companion Factory = new Companion(null);
    /**
     * A value of 0 leads to SlotDetailsFragment; any other value leads to PocSlotFragment.
     */
    private int serviceMode;
    private CategoryAdapter adapter = new CategoryAdapter();
    /**
     * Holds one entry per service in wellBeingServiceResponse.serviceList. It is rebuilt on every
     * dashboard load and read by the adapter, the selection check and the basket request.
     */
    private List<CategoryOfFamilyMember> familyMembers = new ArrayList<>();
    private ProgressBar progressBar;
    private WellBeingServiceResponse wellBeingServiceResponse;
    private TEmptyView retryView;

    /**
     * These static accessors let the anonymous listeners and Companion reach private members.
     * reloadData is what the profile dialogs call after a save.
     */
    public static final void reloadData(FamilySelectionFragment fragment) {
        fragment.loadDashboard();
    }

    public static final void openProfileDialog(FamilySelectionFragment fragment, ProfileHealthScoreResponse profileHealthScoreResponse) {
        fragment.showProfileDialog(profileHealthScoreResponse);
    }

    public static final void setServiceMode(FamilySelectionFragment fragment, int serviceMode) {
        fragment.serviceMode = serviceMode;
    }

    public static final void setWellBeingServiceResponse(FamilySelectionFragment fragment, WellBeingServiceResponse wellBeingServiceResponse) {
        fragment.wellBeingServiceResponse = wellBeingServiceResponse;
    }

    /**
     * Shows the spinner and hides any retry view, then fetches. The reply goes to onSuccess or
     * onError, and both hide the spinner again. progressBar and retryView must already be bound,
     * so this cannot run before bindViews.
     */
    private final void loadDashboard() {
        UIExtensionsKt.setVisibility(this.progressBar, View.VISIBLE);
        UIExtensionsKt.setVisibility(this.retryView, View.GONE);
        new DashboardManager().fetchDashBoardResponse(new DashBoardRequest(), this);
    }

    private final BasketRequest buildBasketRequest() {
        BasketRequest basketRequest = new BasketRequest();
        basketRequest.slotBookingDetailsList = BookingBuilder.bookingsForFamily(this.wellBeingServiceResponse, this.serviceMode, this.familyMembers);
        return basketRequest;
    }

    /**
     * The fifth argument is 2 when the basket has a post-prandial split and 1 otherwise. For
     * example, serviceMode 0 with a split opens SlotDetailsFragment with 2.
     */
    private final void showSlotSelection(boolean hasPostPrandialSplit) {
        SlotDetailsFragment slotFragment;
        if (this.serviceMode == 0) {
            slotFragment = SlotDetailsFragment.Factory.create(1, null, this.wellBeingServiceResponse, 1, !hasPostPrandialSplit ? 1 : 2, this.familyMembers, null);
        } else {
            slotFragment = PocSlotFragment.Factory.create(1, null, this.wellBeingServiceResponse, 1, !hasPostPrandialSplit ? 1 : 2, this.familyMembers, null);
        }
        replaceScreen(R.id.rlayout_container, slotFragment);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupRecyclerView(view);
        bindViews(view);
        // onLoginSuccess runs last because loadDashboard uses progressBar and retryView, which
        // bindViews sets just before it.
        onLoginSuccess();
    }

    private final void setupRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_multiple_section);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this.adapter);
        // Through this callback the adapter reports profile clicks to onProfileSelected.
        this.adapter.setCallback(this);
    }

    private final void bindViews(View view) {
        this.progressBar = view.findViewById(R.id.progressbar);
        this.retryView = view.findViewById(R.id.temptyview_retry);
        ((Button) view.findViewById(R.id.button_select_slots)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onSelectSlotsClicked(FamilySelectionFragment.this, view);
            }
        });
    }

    /**
     * If the check fails, the user gets a long toast and no basket request is sent.
     */
    private static final void onSelectSlotsClicked(FamilySelectionFragment familySelectionFragment, View view) {
        if (familySelectionFragment.isSelectionValid()) {
            familySelectionFragment.submitSelection();
        } else {
            UIExtensionsKt.showToast(R.string.msg_error_not_select_memebr_for_test, Toast.LENGTH_LONG);
        }
    }

    // Every test needs at least one selected family member.
    private final boolean isSelectionValid() {
        // Walks the services in order and returns false at the first one whose count of unselected
        // profiles equals its total. An empty profile list counts as none selected (0 equals 0),
        // while an empty familyMembers list passes. Example: service A with one of two selected
        // gives 1 of 2 unselected, so the walk goes on; service B with its only profile unselected
        // gives 1 of 1, so the result is false.
        boolean noneSelected;
        Iterator<CategoryOfFamilyMember> iterator = this.familyMembers.iterator();
        do {
            if (!iterator.hasNext()) {
                return true;
            }
            CategoryOfFamilyMember next = iterator.next();
            List<ProfileHealthScoreResponse> profileList = next.getProfileList();
            Collection<ProfileHealthScoreResponse> unselected = new ArrayList<>();
            for (ProfileHealthScoreResponse profileHealthScoreResponse : profileList) {
                if (!profileHealthScoreResponse.isSelected) {
                    unselected.add(profileHealthScoreResponse);
                }
            }
            noneSelected = unselected.size() == next.getProfileList().size();
        } while (!noneSelected);
        return false;
    }

    /**
     * onError wires this to the retry view; it repeats the dashboard fetch.
     */
    private static final void onRetryClicked(FamilySelectionFragment familySelectionFragment, View view) {
        familySelectionFragment.loadDashboard();
    }

    private final void showProfileDialog(ProfileHealthScoreResponse profileHealthScoreResponse) {
        RelationFragment relationFragment;
        // The user's own (Self) profile opens the default relation form. Any other relation opens
        // the edit form filled with that profile.
        if (profileHealthScoreResponse.relationShip == Relationship.Self.getCode()) {
            relationFragment = RelationFragment.Companion.createDefault(null);
        } else {
            relationFragment = EditRelationFragment.Companion.create(profileHealthScoreResponse);
        }
        relationFragment.setSaveCallback(new ResultCallback<Profile>() {
            @Override
            public void onResult(Profile profile) {
                // After a save the profile stays selected only if it is now complete. reloadData
                // then rebuilds the list, and mapSelectedProfiles carries this flag over by
                // profile id when this object is one of the current familyMembers copies.
                profileHealthScoreResponse.isSelected = profile.isBasicInformationAvailable();
                reloadData(FamilySelectionFragment.this);
            }
        });
        relationFragment.setRefreshCallback(new ResultCallback<Boolean>() {
            public void onResult(boolean result) {
                // A refresh closes this screen only for the Self dialog; for other relations it
                // does nothing.
                if (profileHealthScoreResponse.relationShip == Relationship.Self.getCode()) {
                    dismissOrPop();
                }
            }

            @Override
            public void onResult(Boolean bool) {
                onResult(bool.booleanValue());
            }
        });
        // The Self dialog cannot be dismissed with back or an outside tap, so the user must finish
        // it or use its own buttons.
        relationFragment.setCancelable(profileHealthScoreResponse.relationShip != Relationship.Self.getCode());
        relationFragment.show(getChildFragmentManager(), "create Profile");
    }

    private final void showAddProfileDialog() {
        // Passing null opens an empty form for a new member. After a save the dashboard reloads,
        // so the new profile appears under every service.
        EditRelationFragment profileDialog = EditRelationFragment.Companion.create(null);
        profileDialog.setSaveCallback(new ResultCallback<Profile>() {
            @Override
            public void onResult(Profile profile) {
                reloadData(FamilySelectionFragment.this);
            }
        });
        profileDialog.show(getChildFragmentManager(), "create Profile");
    }

    /**
     * Rebuilds familyMembers from the fresh dashboard list while keeping each service's earlier
     * picks. On the first load familyMembers is empty, so every service starts with an empty id
     * list. Later loads record the ids selected under each serviceId. Example: if service 7 had
     * "p1" and "p3" selected, the new copies of p1 and p3 under service 7 are marked selected, and
     * any other profile keeps the flag it came with.
     */
    private final void mapSelectedProfiles(List<? extends ProfileHealthScoreResponse> list) {
        // Remember the selected profile ids per service before rebuilding the list.
        HashMap<Long, List<String>> selectedIdsByService = new HashMap<>();
        if (!this.familyMembers.isEmpty()) {
            for (CategoryOfFamilyMember next : this.familyMembers) {
                List<ProfileHealthScoreResponse> profileList = next.getProfileList();
                Collection<ProfileHealthScoreResponse> selectedProfiles = new ArrayList<>();
                for (ProfileHealthScoreResponse profileHealthScoreResponse : profileList) {
                    if (profileHealthScoreResponse.isSelected) {
                        selectedProfiles.add(profileHealthScoreResponse);
                    }
                }
                List<String> selectedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedProfiles, 10));
                for (ProfileHealthScoreResponse selected : selectedProfiles) {
                    selectedIds.add(selected.profileId);
                }
                // A later service with the same serviceId replaces the earlier entry in this map.
                selectedIdsByService.put(Long.valueOf(next.getTest().getServiceId()), selectedIds);
            }
        } else {
            Iterable<CategoryItemResponse> serviceList = this.wellBeingServiceResponse.serviceList;
            if (serviceList != null) {
                for (CategoryItemResponse categoryItemResponse : serviceList) {
                    selectedIdsByService.put(Long.valueOf(categoryItemResponse.getServiceId()), new ArrayList<>());
                }
            }
        }
        // The list is cleared only after the ids are captured, because the capture reads the old
        // entries.
        this.familyMembers.clear();
        Iterable<CategoryItemResponse> serviceList = this.wellBeingServiceResponse.serviceList;
        if (serviceList != null) {
            for (CategoryItemResponse service : serviceList) {
                // Each service gets its own copy of the profiles so selections stay separate.
                List<ProfileHealthScoreResponse> profileCopies = new Gson().fromJson(new Gson().toJson(list), new TypeToken<List<? extends ProfileHealthScoreResponse>>() {
                }.getType());
                CategoryOfFamilyMember categoryOfFamilyMember = new CategoryOfFamilyMember(service, profileCopies);
                // A service with no entry gives null, and none of its copies is touched.
                List<String> selectedIds = selectedIdsByService.get(Long.valueOf(categoryOfFamilyMember.getTest().getServiceId()));
                for (ProfileHealthScoreResponse profileHealthScoreResponse : categoryOfFamilyMember.getProfileList()) {
                    if (selectedIds != null) {
                        Collection<String> matchingIds = new ArrayList<>();
                        for (String selectedId : selectedIds) {
                            if (Intrinsics.areEqual(selectedId, profileHealthScoreResponse.profileId)) {
                                matchingIds.add(selectedId);
                            }
                        }
                        // This loop only sets isSelected to true, once for each matching id. It
                        // never clears a flag that came with the copied profile.
                        for (String ignored : matchingIds) {
                            profileHealthScoreResponse.isSelected = true;
                        }
                    }
                }
                this.familyMembers.add(categoryOfFamilyMember);
            }
        }
        this.adapter.setItems(this.familyMembers);
        // The own-profile check uses the original dashboard list, not the per-service copies.
        validateBasicInformation(list);
    }

    // Asks the logged-in user to complete their own profile first.
    private final void validateBasicInformation(List<? extends ProfileHealthScoreResponse> list) {
        // Keeps the entries whose profileId equals the stored user id, then shows one alert for
        // each kept entry that lacks basic information.
        Collection<ProfileHealthScoreResponse> ownProfiles = new ArrayList<>();
        for (ProfileHealthScoreResponse profile : list) {
            if (Intrinsics.areEqual(profile.profileId, AppPreferences.getInstance().getUserId())) {
                ownProfiles.add(profile);
            }
        }
        // Cancel leaves this screen through dismissOrPop, and Proceed opens the profile dialog for
        // that entry.
        for (ProfileHealthScoreResponse profileHealthScoreResponse : ownProfiles) {
            if (!profileHealthScoreResponse.isBasicInformationAvailable()) {
                BaseActivity baseActivity = (BaseActivity) requireActivity();
                String title = getString(R.string.lbl_alert);
                String message = getString(R.string.msg_alert_enter_profile_details);
                String positiveButton = getString(R.string.lbl_alert_proceed);
                String negativeButton = getString(R.string.lbl_alert_cancel);
                baseActivity.showAlertInternal(title, message, positiveButton, negativeButton, false, new BaseActivity.DialogClickListener() {
                    @Override
                    public void onNegativeButtonClick() {
                        dismissOrPop();
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        // The entry passed here comes from the dashboard list, so the save
                        // callback flags that object, not a per-service copy. The reload that
                        // follows rebuilds the copies.
                        openProfileDialog(FamilySelectionFragment.this, profileHealthScoreResponse);
                    }
                });
            }
        }
    }

    private final void submitSelection() {
        // The basket check replies through onBasketSuccess or onBasketError, and each calls
        // hideProgress before doing anything else.
        showMessage(getString(R.string.lbl_validating));
        new BasketService().calculateBasketStatus(buildBasketRequest(), this);
    }

    @Override
    public void onSuccess(DashBoardResponse dashBoardResponse) {
        // A reply can arrive after the fragment is detached, so isAdded skips all UI work in that
        // case.
        if (isAdded()) {
            UIExtensionsKt.setVisibility(this.progressBar, View.GONE);
            List<ProfileHealthScoreResponse> list = dashBoardResponse.healthScoreList != null ? dashBoardResponse.healthScoreList : new ArrayList<>();
            // If healthScoreList is null, an empty list is passed to mapSelectedProfiles and
            // validateBasicInformation, while the menu lookup below checks for null itself.
            mapSelectedProfiles(list);
            // The add-member menu appears only when the user's own profile is found and has basic
            // information. With no list or no match the flag stays false, and
            // setHasOptionsMenu(false) hides the menu.
            boolean hasBasicInformation = false;
            ProfileHealthScoreResponse ownProfile = null;
            List<ProfileHealthScoreResponse> healthScores = dashBoardResponse.healthScoreList;
            if (healthScores != null) {
                Iterator<ProfileHealthScoreResponse> iterator = healthScores.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    ProfileHealthScoreResponse next = iterator.next();
                    // Stops at the first profile whose id equals the stored user id.
                    if (Intrinsics.areEqual(next.profileId, AppPreferences.getInstance().getUserId())) {
                        ownProfile = next;
                        break;
                    }
                }
                if (ownProfile != null) {
                    hasBasicInformation = ownProfile.isBasicInformationAvailable();
                }
            }
            setHasOptionsMenu(hasBasicInformation);
        }
    }

    @Override
    public void onBasketSuccess(BasketRequest basketRequest) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        // The basket returned by the check, not the one sent, decides whether the slot screen gets
        // 2 or 1.
        showSlotSelection(BasketTotals.hasPostPrandialSplit(basketRequest));
    }

    @Override
    public void onError(ResponseException responseException) {
        if (isAdded()) {
            UIExtensionsKt.setVisibility(this.progressBar, View.GONE);
            // The retry view shows the error text. Tapping it runs loadDashboard again, which
            // hides the view.
            this.retryView.showRetry(responseException.getMessage(), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onRetryClicked(FamilySelectionFragment.this, view);
                }
            });
        }
    }

    @Override
    public void onBasketError(ResponseException responseException) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        // A basket error offers no retry; the user sees an alert and can press select slots again.
        showAlert(requireContext().getString(R.string.lbl_alert), responseException.getMessage());
    }

    @Override
    public void clearViewCache() {
        this.viewsById.clear();
    }

    @Override
    public void onLoginSuccess() {
        // Runs at the end of onViewCreated. While logged out it does nothing, and the list stays
        // empty.
        if (AppPreferences.getInstance().isLoggedIn()) {
            loadDashboard();
        }
    }

    // Undoes the selection when the test does not fit the member's gender or the profile is incomplete.
    @Override
    public void onProfileSelected(CategoryItemResponse categoryItemResponse, ProfileHealthScoreResponse profileHealthScoreResponse) {
        boolean undoSelection;
        // A Male-only test with a Female member, or a Female-only test with a Male member, is
        // refused with a toast. Every other pairing, including unknown genders, goes on to the
        // profile check. Example: a Female-only test with a Male member fails the second condition
        // and reaches the final else.
        if (Gender.fromCode(categoryItemResponse.getSpecificGender()) == Gender.Male && Gender.fromName(profileHealthScoreResponse.gender) == Gender.Female) {
            UIExtensionsKt.showToast(R.string.msg_err_test_for_man, Toast.LENGTH_LONG);
            undoSelection = true;
        } else if (Gender.fromCode(categoryItemResponse.getSpecificGender()) != Gender.Female || Gender.fromName(profileHealthScoreResponse.gender) != Gender.Male) {
            if (!profileHealthScoreResponse.isBasicInformationAvailable()) {
                // An incomplete profile is deselected now. Its dialog's save callback can select
                // it again once the details are complete.
                showProfileDialog(profileHealthScoreResponse);
                undoSelection = true;
            } else {
                undoSelection = false;
            }
        } else {
            UIExtensionsKt.showToast(R.string.msg_err_test_for_female, Toast.LENGTH_LONG);
            undoSelection = true;
        }
        if (undoSelection) {
            profileHealthScoreResponse.isSelected = false;
            // The adapter is redrawn so the undone selection is shown.
            CategoryAdapter.refreshItem$default(this.adapter, null, 1, null);
        }
    }

    /**
     * The framework calls this only after onSuccess has turned the options menu on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_add_family, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A fragment that the system recreates takes the mode and the service back from its
        // arguments.
        Bundle args = getArguments();
        // Because of the null check, a fresh instance keeps the fields that newInstance set. If
        // the key is absent, getInt returns 0, which leads to SlotDetailsFragment.
        if (this.wellBeingServiceResponse == null && args != null) {
            this.serviceMode = args.getInt("serviceMode");
            this.wellBeingServiceResponse = new Gson().fromJson(args.getString("service"), WellBeingServiceResponse.class);
        }
        setActionBarTitleText(getString(R.string.lbl_select_patients));
        return layoutInflater.inflate(R.layout.fragment_multiple_family_selection, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add_family_member) {
            // The item opens a blank new-member form. The event is still passed to super, and its
            // return value is used.
            showAddProfileDialog();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Reached through the static Factory field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The mode and service are set on fields and kept in the arguments for a fragment that the
         * system recreates.
         */
        public final FamilySelectionFragment newInstance(int serviceMode, WellBeingServiceResponse wellBeingServiceResponse) {
            FamilySelectionFragment familySelectionFragment = new FamilySelectionFragment();
            setServiceMode(familySelectionFragment, serviceMode);
            setWellBeingServiceResponse(familySelectionFragment, wellBeingServiceResponse);
            Bundle args = new Bundle();
            args.putInt("serviceMode", serviceMode);
            // The service is stored as a JSON string, and onCreateView rebuilds it with Gson under
            // the same key.
            args.putString("service", new Gson().toJson(wellBeingServiceResponse));
            familySelectionFragment.setArguments(args);
            return familySelectionFragment;
        }
    }
}
