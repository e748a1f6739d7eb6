/*
 * Shows profiles in a RecyclerView with one radio button per row and lets the user pick one
 * profile as primary. setProfiles stores the list, marks every entry false in selectedProfiles and
 * redraws. Binding checks each row's radio from that profile's own primaryUser flag, so the flag
 * on the Profile objects drives what is shown. Tapping a row or its radio clears every flag
 * through clearPrimaryUser, sets the tapped profile's flag, passes it to the listener if one is
 * set, and redraws the whole list.
 */
package com.dranetor.consumer.profile.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public final class PrimaryProfileAdapter extends RecyclerView.Adapter<PrimaryProfileAdapter.ProfileViewHolder> {
    /**
     * Stays null until setProfiles runs; getItemCount then reports 0, so no row is ever bound
     * against a null list.
     */
    private List<? extends Profile> items;

    /**
     * Entries are reset to false by setProfiles and clearPrimaryUser, and onItemClicked sets the
     * tapped profile to true. Keys compare by Profile's equals and hashCode, so equal profiles
     * share one entry, and HashMap accepts a null element as a key.
     */
    private HashMap<Profile, Boolean> selectedProfiles = new HashMap<>();
    private ResultCallback<Profile> listener;

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * The map entry is written before the null check, so a null element still gets a false entry
     * while only non-null profiles have their flag cleared.
     */
    public final void clearPrimaryUser() {

        if(this.items != null) {
            for (Profile profile: items) {
                selectedProfiles.put(profile, false);
                if (profile == null) continue;
                profile.primaryUser = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * RecyclerView passes only positions below getItemCount, so items is non-null here and the
     * checkNotNull cannot throw during normal binding.
     */
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<? extends Profile> list = this.items;
        Intrinsics.checkNotNull(list);
        Profile profile = list.get(position);
        holder.bind(profile);

    }

    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new ProfileViewHolder(
                UIExtensionsKt.inflateLayout(parent, R.layout.item_default_profile_list));
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
     * next redraw. Map entries left over from earlier lists are not removed.
     */
    public final void setProfiles(List<? extends Profile> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
        for (Profile profile: list) {
             selectedProfiles.put(profile, false);

        }
        notifyDataSetChanged();
    }

    public final void setOnProfileSelectedListener(ResultCallback<Profile> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final class ProfileViewHolder extends RecyclerView.ViewHolder {

        public ProfileViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * Forwards the radio's click to the row, so both ways of tapping run the same
         * onItemClicked path.
         */
        private static final void onRadioClicked(ProfileViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            holder.itemView.performClick();
        }

        /**
         * bind passes the same profile as both item and it. Clearing first and then setting leaves
         * the tapped profile as the only flagged one in the list. clearPrimaryUser already
         * redraws, and a second redraw follows after the listener runs.
         */
        private static final void onItemClicked(PrimaryProfileAdapter adapter,Profile item, Profile it, View v) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(it, "$this_run");
            adapter.clearPrimaryUser();
            adapter.selectedProfiles.put(item, true);
            it.primaryUser = true;
            ResultCallback<Profile> listener = adapter.listener;
            if (listener != null) {
                listener.onResult(item);
            }
            adapter.notifyDataSetChanged();
        }

        @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
        public final void bind(Profile profile) {
            // A null profile returns early, so the recycled row keeps the text, image, check state
            // and listeners it had for whatever profile it showed last.
            if (profile == null) {
                return;
            }
            final PrimaryProfileAdapter this_PrimaryProfileAdapter = PrimaryProfileAdapter.this;

            ImageLoaderKt.loadImage((ImageView) itemView.findViewById(com.dranetor.consumer.R.id.img_default_profile), profile.profilePic, R.drawable.ic_default_avatar, null);

            TextView textViewProfileName = itemView.findViewById(com.dranetor.consumer.R.id.textview_profile_name);
            textViewProfileName.setText(ProfileNameUtils.getDisplayName(profile));
            TextView textViewProfileId = itemView.findViewById(com.dranetor.consumer.R.id.text_view_registration_id);
            String string = itemView.getContext().getString(R.string.lbl_health_id);
            // stringPlus joins the label and referenceId; a null referenceId is appended as the
            // text null.
            textViewProfileId.setText(Intrinsics.stringPlus(string,profile.referenceId));
            TextView textViewDob = itemView.findViewById(com.dranetor.consumer.R.id.text_view_dob);
            // Shows createdTime, not a birth date, formatted with the pattern dd MMMM yyyy.
            textViewDob.setText(DateUtils2.formatDate(profile.createdTime, "dd MMMM yyyy"));
            final ProfileViewHolder this_ProfileViewHolder = this;
            ((RadioButton) itemView.findViewById(com.dranetor.consumer.R.id.radiobutton_profile)).setChecked(profile.primaryUser);
            ((RadioButton) itemView.findViewById(com.dranetor.consumer.R.id.radiobutton_profile)).setOnClickListener((v) -> onRadioClicked(this_ProfileViewHolder, v));
            // The listeners are set again on every bind and capture this profile, so a recycled
            // holder always reports the profile it currently shows.
            itemView.setOnClickListener((v) -> onItemClicked(this_PrimaryProfileAdapter, profile, profile, v));

        }

    }


}
