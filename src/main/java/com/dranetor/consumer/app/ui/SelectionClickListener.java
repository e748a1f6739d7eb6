/*
 * Click listener that asks a FamilyAdviseFilterDialog to reset its filters, passing the lists,
 * adapters and message view given at construction, with the clicked view last.
 */
package com.dranetor.consumer.app.ui;

import android.view.View;
import android.widget.TextView;

import com.dranetor.consumer.adapter4.ProfileSelectionAdapter;
import com.dranetor.consumer.service.adapter.ServiceAdapter;

import java.util.List;

public final class SelectionClickListener implements View.OnClickListener {
    public final FamilyAdviseFilterDialog fragment;
    public final List members;
    public final ServiceAdapter serviceAdapter ;
    public final List selectedMembers;
    public final ProfileSelectionAdapter profileAdapter;
    public final List serviceList;
    public final List profileList;
    public final TextView messageView ;

    /**
     * Each argument is kept as given in a final field, so every click resets the same list and
     * adapter objects the creator passed in.
     */
    public SelectionClickListener(FamilyAdviseFilterDialog fragment, List members, ServiceAdapter serviceAdapter, List selectedMembers, ProfileSelectionAdapter profileAdapter, List serviceList, List profileList, TextView messageView) {
        this.fragment=fragment;
        this.members = members;
        this.serviceAdapter =serviceAdapter ;
        this.selectedMembers = selectedMembers;
        this.profileAdapter =profileAdapter;
        this.serviceList =serviceList;
        this.profileList = profileList;
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View view) {
        // The arguments go in the order resetFilters declares, and the clicked view is passed
        // last.
        fragment.resetFilters(members, serviceAdapter, selectedMembers,profileAdapter ,serviceList, profileList, messageView, view);
    }
}
