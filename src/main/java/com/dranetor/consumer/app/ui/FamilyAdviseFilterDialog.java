/*
 * Bottom sheet that lets the user pick family profiles and advice types, then hands the chosen
 * lists to an OnFilterAppliedListener. newInstance seeds the previous selection. setupDialog
 * copies it into two working lists, profileList and typeIdList, which the row click handlers edit
 * while the sheet is open. Type rows come from a string array with ids starting at 1, and profile
 * rows come from dashboard data cached in AppPreferences, or from a DashboardManager fetch when
 * that cache is empty. Apply dismisses the sheet and reports the working lists, Reset clears every
 * selection and reports empty lists, and a change to the collapsed state dismisses the sheet
 * without reporting.
 */
package com.dranetor.consumer.app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dranetor.consumer.adapter4.ProfileSelectionAdapter;
import com.dranetor.consumer.service.adapter.ServiceAdapter;
import com.dranetor.consumer.advise.model.AdviseType;
import com.dranetor.consumer.dashboard.model.DashBoardRequest;
import com.dranetor.consumer.dashboard.model.DashBoardResponse;
import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.dashboard.request.manager.DashboardManager;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.AppPreferences;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// show Family default advise filter and specified adviseType filter
public class FamilyAdviseFilterDialog extends BottomSheetDialogFragment {

    private OnFilterAppliedListener listener;
    /**
     * Selection kept between openings; newInstance stores the caller's list object here, not a
     * copy, so profiles added to it later also appear in the caller's list.
     */
    private List<ProfileHealthScoreResponse> selectedProfiles = new ArrayList<>();
    /**
     * Advice type ids selected last time, 1-based in string array order; setupDialog copies this
     * list and marks the matching rows.
     */
    private List<Integer> selectedTypeIds = new ArrayList<>();
    /**
     * Set by setupDialog so bottomSheetCallback can dismiss the sheet; it is null until then,
     * which the callback checks.
     */
    private Dialog dialog;



    /**
     * Both lists must be non-null because setupDialog copies and iterates them; an empty pair
     * opens the sheet with nothing selected and Reset disabled.
     */
    public static FamilyAdviseFilterDialog newInstance(List<ProfileHealthScoreResponse> selectedProfileList, List<Integer> selectedTypeList) {
        FamilyAdviseFilterDialog fragment = new FamilyAdviseFilterDialog();
        fragment.selectedTypeIds = selectedTypeList;
        fragment.selectedProfiles = selectedProfileList;
        return fragment;
    }

    public void setTextGrey(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_button_grey));
    }

    public void setTextAccent(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_accent));
    }

    /**
     * Clearing both flags keeps the view from taking taps; enableView sets both back, and the
     * colour helpers change only the text colour.
     */
    public void disableView(TextView view) {
        view.setEnabled(false);
        view.setClickable(false);
    }

    public void enableView(TextView view) {
        view.setEnabled(true);
        view.setClickable(true);
    }

    /**
     * Public entry used by the reset button; forwards every argument unchanged to reset.
     */
    public void resetFilters(List<AdviseType> typeList, ServiceAdapter serviceAdapter,
                             List<ProfileHealthScoreResponse> profileSelectedList, ProfileSelectionAdapter familyListAdapter, List<ProfileHealthScoreResponse> profileList, List<Integer> typeIdList, TextView textViewApplyFilter,
                             View view){
        reset( typeList, serviceAdapter, profileSelectedList, familyListAdapter, profileList, typeIdList, textViewApplyFilter, view);
    }

    /**
     * Clears the selected flag on every advice type, on the cached dashboard profiles and on the
     * working profiles, then refreshes both adapters, empties the working lists and reports them,
     * so the listener receives two empty lists while the sheet stays open.
     */
    private void reset(List<AdviseType> typeList, ServiceAdapter serviceAdapter, List<ProfileHealthScoreResponse> profileSelectedList, ProfileSelectionAdapter familyListAdapter,
                       List<ProfileHealthScoreResponse> profileList,List<Integer> typeIdList,TextView textViewApplyFilter, View view) {

        for (AdviseType adviseType : typeList) {
            if(adviseType.isSelected) {
                adviseType.isSelected = false;
            }
        }

        // Redraws after the flags change so the type rows lose their selected look.
        serviceAdapter.notifyDataSetChanged();


        for(int i = 0; i < profileSelectedList.size(); i++) {
            if (profileSelectedList.get( i ).isSelected) {
                profileSelectedList.get( i ).isSelected = false;
            }
        }
        // The working list is walked before it is emptied below; after clear() there would be
        // nothing left to iterate.
        for (ProfileHealthScoreResponse profile : profileList) {
            profile.isSelected = false;
        }

        familyListAdapter.notifyDataSetChanged();
        // Emptied in place, not replaced, because the apply and toggle lambdas captured these same
        // list objects.
        profileList.clear();
        typeIdList.clear();
        // At the call site this parameter receives the reset button, so the reset control greys
        // out and disables itself after use.
        disableView(textViewApplyFilter);
        setTextGrey(textViewApplyFilter);

        // apply the cleared selection
        selectedProfiles = profileList;
        // The fields now point at the working lists themselves, so later toggles in this open
        // sheet also change selectedProfiles and selectedTypeIds.
        selectedTypeIds = typeIdList;

        // Unlike onApply, this does not dismiss the sheet.
        if (listener != null) {
            listener.onFilterApplied(profileList, typeIdList);
        }
    }

    public void setListener(OnFilterAppliedListener listener) {
        this.listener = listener;
    }

    // apply btn click
    private void onApply(Dialog dialog, List<ProfileHealthScoreResponse> profileList, List<Integer> typeIdList, View view) {
        // Dismisses before storing and notifying; the fields take the working lists themselves, so
        // the listener receives the same objects the fields hold.
        dialog.dismiss();
        // apply and dismiss
        selectedProfiles = profileList;
        selectedTypeIds = typeIdList;

        if (listener != null) {
            listener.onFilterApplied(profileList, typeIdList);
        }
    }

    /**
     * Loads the family profile list from the dashboard and shows it
     */
    private void loadProfiles(ProgressBar familyProgressBar, ImageView imgViewRetry, ProfileSelectionAdapter familyListAdapter, RecyclerView rvFamilyList, View view) {

        // Shows the spinner and hides retry while the request is in flight; onError reverses this.
        familyProgressBar.setVisibility( View.VISIBLE );
        imgViewRetry.setVisibility( View.GONE );

        new DashboardManager().fetchDashBoardResponse( new DashBoardRequest(), new DashboardManager.DashBoardResponseListener() {
            @Override
            public void onSuccess(DashBoardResponse dashBoardResponse) {
                // The response can arrive after the fragment is detached, and returning here skips
                // every list and view update in that case.
                if (!isAdded()) {
                    return;
                }

                // An empty health score list skips the whole branch, so the spinner stays shown
                // and the rows stay hidden.
                if (dashBoardResponse.healthScoreList.size() > 0) {
                    for (int i = 0; i < dashBoardResponse.healthScoreList.size(); i++) {
                        if (dashBoardResponse.healthScoreList.get( i ).isSelected) {
                            // collect profiles already marked as selected
                            selectedProfiles.add( dashBoardResponse.healthScoreList.get( i ) );
                        }
                    }
                    familyListAdapter.addData( false,
                            dashBoardResponse.healthScoreList );
                    familyProgressBar.setVisibility( View.GONE );
                    imgViewRetry.setVisibility( View.GONE );

                    rvFamilyList.setVisibility( View.VISIBLE );

                }
            }

            @Override
            public void onError(ResponseException e) {
                // On failure the spinner is swapped for the retry icon, whose click runs this
                // method again.
                familyProgressBar.setVisibility( View.GONE );
                imgViewRetry.setVisibility( View.VISIBLE );
            }
        } );
    }

    /**
     * Builds the filter sheet content
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated without a parent; dialog.setContentView attaches it further down.
        final View contentView = View.inflate(getActivity(), R.layout.fragment_family_advise_filter, null);
        ProgressBar familyProgressBar = contentView.findViewById(R.id.progressbar_family);
        ImageView imgViewRetry = contentView.findViewById(R.id.imageview_family_retry);
        RecyclerView rvFamilyList = contentView.findViewById( R.id.recyclerview_family );
        RecyclerView rvTypeList = contentView.findViewById( R.id.recyclerview_type );
        TextView textViewApplyFilter = contentView.findViewById( R.id.textview_filter_apply );
        TextView textViewResetFilter = contentView.findViewById( R.id.textView_advice_filter_for_reset );

        // Reset starts disabled and is enabled below only when a previous selection exists.
        disableView(textViewResetFilter);

        /**
         * Get Previous dialog selected user and type list
         */
        List<ProfileHealthScoreResponse> profileList = new ArrayList<>(selectedProfiles);
        // The click handlers edit these copies; the fields change only on Apply or Reset, so
        // closing the sheet any other way keeps the old selection.
        List<Integer> typeIdList = new ArrayList<>(selectedTypeIds);

        // enable reset when a previous selection exists
        if (selectedProfiles.size() != 0 || selectedTypeIds.size() != 0) {
            enableView(textViewResetFilter);
            setTextAccent(textViewResetFilter);
        }

        // Apply gets the same list objects the click handlers edit, so it reports the selection as
        // it stands when tapped.
        textViewApplyFilter.setOnClickListener(v -> onApply(dialog,profileList,typeIdList,v));

        final ServiceAdapter serviceAdapter = new ServiceAdapter();

        List<AdviseType> typeList = new ArrayList<>();
        String[] typeArray = getContext().getResources().getStringArray(R.array.advise_type_array);
        for (int i = 0; i < typeArray.length; i++) {
            AdviseType adviseType = new AdviseType();
            // Ids are 1-based in array order: a three-item array gives ids 1, 2 and 3, the values
            // kept in selectedTypeIds.
            adviseType.id = i + 1;
            adviseType.title = typeArray[i];
            typeList.add(adviseType);
        }

        // Marks each previously chosen id; an id with no matching entry is skipped, and the break
        // stops at the first match.
        for (int id : selectedTypeIds) {
            for (AdviseType adviseType : typeList) {
                if (adviseType.id.intValue() == id) {
                    adviseType.isSelected = true;
                    break;
                }
            }
        }

        rvTypeList.setAdapter(serviceAdapter);
        // Data is set after the flags so the rows first render already selected.
        serviceAdapter.setData(false, typeList);

        rvTypeList.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.HORIZONTAL, false ) );

        // filter by type
        serviceAdapter.setItemClickListener( adviseType -> onAdviseTypeToggled(typeIdList, textViewResetFilter, profileList, adviseType) );

        final ProfileSelectionAdapter familyListAdapter = new ProfileSelectionAdapter(true);

        rvFamilyList.setAdapter(familyListAdapter);
        rvFamilyList.setLayoutManager( new LinearLayoutManager( getActivity(), LinearLayoutManager.HORIZONTAL, false ) );

        familyListAdapter.setItemClickListener( familyListResponse -> onProfileToggled(profileList, textViewResetFilter, typeIdList, familyListResponse) );

            // Profiles cached in preferences; this list is both what the family adapter shows and
            // what reset clears, and when it is empty a network load runs instead.
            List<ProfileHealthScoreResponse> profileSelectedList = AppPreferences.getInstance().getDashboardData();

            textViewResetFilter.setOnClickListener( v -> resetFilters(typeList, serviceAdapter,
                    profileSelectedList, familyListAdapter, profileList, typeIdList, textViewResetFilter, v) );

            //reload profile list on retry
        imgViewRetry.setOnClickListener( v -> loadProfiles(familyProgressBar,imgViewRetry,familyListAdapter,rvFamilyList,v) );


        if(profileSelectedList.size() != 0) {
                    /*
                     * move the signed-in user's profile to the front
                     * and collect profiles already marked as selected
                     */

            for (int i = 0; i < profileSelectedList.size(); i++) {
                // The scan stops at the signed-in user's profile, so only entries before it are
                // checked for isSelected: for [A selected, B, U, C selected] with U the user, A is
                // collected, U swaps to the front giving [U, B, A, C], and C is not reached.
                if (profileSelectedList.get( i ).profileId.equals( AppPreferences.getInstance().getUserId() )) {
                    Collections.swap( profileSelectedList, 0, i );
                    break;
                }

                if (profileSelectedList.get( i ).isSelected) {
                    selectedProfiles.add( profileSelectedList.get( i ) );
                }
            }


            // Marks each stored selection's row by profileId, first match only, so selections
            // carried over from newInstance show as selected.
            for ( ProfileHealthScoreResponse profile : selectedProfiles) {

                for (int j = 0; j < profileSelectedList.size(); j++) {
                    if (profile.profileId.equals( profileSelectedList.get( j ).profileId )) {
                        profileSelectedList.get( j ).isSelected = true;
                        break;
                    }
                }
            }

            // Rows shown directly from cached data; the spinner is hidden without any network
            // call.
            familyListAdapter.addData( false, profileSelectedList );
            familyProgressBar.setVisibility( View.GONE );
            rvFamilyList.setVisibility( View.VISIBLE );

        } else {
            // performClick runs the retry listener set above and so starts loadProfiles; that
            // listener must already be in place when this line runs.
            imgViewRetry.performClick();
        }

        dialog.setContentView(contentView);
        // Kept for bottomSheetCallback, which dismisses through this field.
        this.dialog = dialog;

        // The content view has a parent only after setContentView, so this must follow it; the
        // parent is the sheet container whose CoordinatorLayout behavior is read here.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
            // Peek height of 1000 pixels for the collapsed sheet.
            bottomSheetBehavior.setPeekHeight( 1000 );
        }
    }

    /**
     * Dismisses the dialog whenever the sheet reaches the collapsed state; nothing is reported,
     * and the fields keep what the last Apply or Reset set.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Keeps typeIdList in step with the row's isSelected flag and enables Reset while anything is
     * selected; Reset is disabled again only when both working lists are empty.
     */
    private void onAdviseTypeToggled(List<Integer> typeIdList, TextView textViewResetFilter, List<ProfileHealthScoreResponse> profileList,
                              AdviseType adviseType) {
        // use 'isSelected' as a toggle variable to store the member in the list
        if(adviseType.isSelected) {
            typeIdList.add( adviseType.id );
            setTextAccent(textViewResetFilter);
            enableView(textViewResetFilter);
        } else {
            // Removes the first occurrence of the id by value, not by index.
            typeIdList.remove((Object) adviseType.id);

            if (profileList.size() == 0 && typeIdList.size() == 0) {
                setTextGrey(textViewResetFilter);
                disableView(textViewResetFilter);
            }
        }
    }

    /**
     * Same bookkeeping as onAdviseTypeToggled, for profiles; removal uses the profile's equals and
     * drops the first matching entry.
     */
    private void onProfileToggled(List<ProfileHealthScoreResponse> profileList, TextView textViewResetFilter, List<Integer> typeIdList,
                       ProfileHealthScoreResponse familyListResponse) {

        if(familyListResponse.isSelected) {
            profileList.add( familyListResponse );
            setTextAccent(textViewResetFilter);
            enableView(textViewResetFilter);
        } else {
            profileList.remove( familyListResponse );
            if (profileList.size() == 0 && typeIdList.size() == 0) {
                setTextGrey(textViewResetFilter);
                disableView(textViewResetFilter);
            }
        }
    }

    /**
     * Receives the applied filter selection
     */
    public interface OnFilterAppliedListener {

        /**
         * @param profileResponse Family profile list
         * @param categoryId       Advice type id list
         */
        void onFilterApplied(List<ProfileHealthScoreResponse> profileResponse, List<Integer> categoryId);
    }

}
