/*
 * Shows family profiles as cards and forwards taps on them to a listener. setItems copies the
 * given profiles into an internal list and redraws. onBindViewHolder fills the avatar, the name, a
 * details line built from whichever of gender, age, blood group, height and weight are present,
 * and a service line that is hidden when blank. Each ProfileViewHolder finds its views and
 * attaches its click listeners once in its constructor, and each handler looks up the profile by
 * the holder's current position at tap time. hideDetailButtons is fixed per adapter and hides the
 * button row in every holder created.
 */
package com.dranetor.consumer.adapter3;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.profile.model.Age;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.util.NumberUtils;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists family profiles with avatar, name, a " | "-joined details line and a service line. Four
 * taps report the row's profile to FamilyPhrAdapterListener.
 */
@SuppressLint("SetTextI18n")
public final class FamilyMembersAdapter extends RecyclerView.Adapter<FamilyMembersAdapter.ProfileViewHolder> {
    /**
     * Callbacks for the card and its three buttons; with no listener set, taps are ignored.
     */
    public interface FamilyPhrAdapterListener {
        void onEditRelationship(Profile profile);

        void onCardClick(Profile profile);

        void onEditProfile(Profile profile);

        void onViewProfile(Profile profile);
    }

    /**
     * The flag only affects holders created afterwards in onCreateViewHolder, and since the field
     * is final it cannot change later.
     */
    public FamilyMembersAdapter(boolean hideDetailButtons) {
        this.hideDetailButtons = hideDetailButtons;
    }

    // Default-argument form: bit 0 of mask means hideDetailButtons takes its default (false)
    public FamilyMembersAdapter(boolean hideDetailButtons, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : hideDetailButtons);
    }

    /**
     * Owned by the adapter: setItems replaces its contents instead of keeping the caller's list.
     * Field initializers run before either constructor body, so the list exists before rows are
     * counted.
     */
    private final ArrayList<Profile> profiles = new ArrayList<>();
    private final boolean hideDetailButtons;
    private FamilyPhrAdapterListener listener;

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // The position comes from RecyclerView and lies within 0 to size-1 of this list at bind
        // time.
        Profile familyMember = profiles.get(position);
        Intrinsics.checkNotNullExpressionValue(familyMember, "mFamilyList[position]");
        Profile member = familyMember;

        // The default and error images are set before the URL, so a recycled avatar has its
        // placeholders in place when the new image load starts.
        holder.getAvatarView().setDefaultImageResId(R.drawable.ic_default_avatar);
        holder.getAvatarView().setErrorImageResId(R.drawable.ic_default_avatar);
        holder.getAvatarView().setImageUrl(member.profilePic, HSApplication.getInstance().getImageLoader());
        holder.getNameView().setText(ProfileNameUtils.getFullNameWithTitle(member));
        // Each part is added only if present, in the fixed order gender, age, blood group, height,
        // weight; for example, gender "Female" and blood group "O+" with the rest blank give
        // "Female | O+".
        List<String> details = new ArrayList<>();
        if (!TextUtils.isEmpty(member.gender)) {
            String gender = member.gender;
            Intrinsics.checkNotNullExpressionValue(gender, "familyMember.gender");
            details.add(gender);
        }
        Age age = member.age;
        if (age != null) {
            // Uses the Age object's string form followed by " old".
            details.add(age + " old");
        }
        String bloodGroupName = member.bloodGroupName;
        // Blank strings count as missing, so a whitespace-only value adds no empty segment between
        // separators.
        boolean isEmpty = bloodGroupName == null || StringsKt.isBlank(bloodGroupName);
        if (!isEmpty) {
            String bloodGroupName2 = member.bloodGroupName;
            Intrinsics.checkNotNullExpressionValue(bloodGroupName2, "familyMember.bloodGroupName");
            details.add(bloodGroupName2);
        }
        String height = member.height;
        boolean isEmpty2 = height == null || StringsKt.isBlank(height);
        if (!isEmpty2) {
            // Height goes through sanitizeName before display, unlike the other parts.
            details.add(StringUtilsKt.sanitizeName(member.height));
        }
        String weight = member.weight;
        boolean isEmpty3 = weight == null || StringsKt.isBlank(weight);
        if (!isEmpty3) {
            // The weight text is parsed as a number first, then " kgs" is appended.
            details.add(NumberUtils.parseDouble(member.weight) + " kgs");
        }
        // A limit of -1 means no truncation, so the "..." marker is never used; an empty list
        // gives an empty string.
        holder.getDetailsView().setText(CollectionsKt.joinToString(details, " | ", "", "", -1, "...", IdentityCharSequenceMapper.INSTANCE));
        String serviceLine = member.serviceLine;
        boolean isEmpty4 = serviceLine == null || StringsKt.isBlank(serviceLine);
        TextView riskView = holder.getRiskView();
        if (!isEmpty4) {
            riskView.setText(StringUtilsKt.toTitleCase(member.serviceLine));
            // 0 equals View.VISIBLE, restoring a view hidden by an earlier bind.
            UIExtensionsKt.setVisibility(riskView, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the card height stays the same
            // with or without a service line.
            UIExtensionsKt.setVisibility(riskView, View.INVISIBLE);
        }
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new ProfileViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_my_family_phr));
    }

    public final void setItems(List<? extends Profile> itemList) {
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        // Clearing first and then adding means the adapter keeps its own list; later changes to
        // the caller's list don't alter the rows until setItems runs again.
        profiles.clear();
        profiles.addAll(itemList);
        notifyDataSetChanged();
    }

    public final void setListener(FamilyPhrAdapterListener listenerMember) {
        Intrinsics.checkNotNullParameter(listenerMember, "listenerMember");
        listener = listenerMember;
    }

    /**
     * Caches the card's views once so binding doesn't search the layout on every scroll.
     */
    public final class ProfileViewHolder extends RecyclerView.ViewHolder {
        private final CircularNetworkImageView avatarView;
        private final TextView detailsView;
        private final Button editButton;
        private final TextView nameView;
        private final TextView riskView;
        private final Button testDetailsButton;
        private final Button testReportsButton;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            CircularNetworkImageView circular_network_imageview_profile = (CircularNetworkImageView)itemView.findViewById(com.dranetor.consumer.R.id.circular_network_imageview_profile);
            Intrinsics.checkNotNullExpressionValue(circular_network_imageview_profile, "itemView.circular_network_imageview_profile");
            avatarView = circular_network_imageview_profile;
            TextView textview_name = (TextView)itemView.findViewById(com.dranetor.consumer.R.id.textview_name);
            Intrinsics.checkNotNullExpressionValue(textview_name, "itemView.textview_name");
            nameView = textview_name;
            TextView textview_details = (TextView)itemView.findViewById(com.dranetor.consumer.R.id.textview_details);
            Intrinsics.checkNotNullExpressionValue(textview_details, "itemView.textview_details");
            detailsView = textview_details;
            TextView textview_risk_profile = (TextView)itemView.findViewById(com.dranetor.consumer.R.id.textview_risk_profile);
            Intrinsics.checkNotNullExpressionValue(textview_risk_profile, "itemView.textview_risk_profile");
            riskView = textview_risk_profile;
            // The three buttons are looked up here, and their listeners are attached further down.
            editButton = (Button)itemView.findViewById(com.dranetor.consumer.R.id.button_edit_health_score);
            testDetailsButton = (Button)itemView.findViewById(com.dranetor.consumer.R.id.button_test_details);
            testReportsButton = (Button)itemView.findViewById(com.dranetor.consumer.R.id.button_test_reports);
            // Hiding the containing layout hides all three buttons at once; the choice is made
            // when the holder is created, not per bind.
            if (hideDetailButtons) {
                LinearLayout linear_layout_detail_buttons = (LinearLayout)itemView.findViewById(com.dranetor.consumer.R.id.linear_layout_detail_buttons);
                Intrinsics.checkNotNullExpressionValue(linear_layout_detail_buttons, "itemView.linear_layout_detail_buttons");
                UIExtensionsKt.setVisibility(linear_layout_detail_buttons, View.GONE);
            }
            // Listeners are set once per holder, and the handlers read the position at tap time,
            // so they stay correct after the holder is rebound to another row.
            itemView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onItemClick(ProfileViewHolder.this, FamilyMembersAdapter.this, view);
                }
            });

            editButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onEditHealthScoreClick(ProfileViewHolder.this, FamilyMembersAdapter.this, view);
                }
            });

            testDetailsButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onTestDetailsClick(ProfileViewHolder.this, FamilyMembersAdapter.this, view);
                }
            });

            testReportsButton.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    onTestReportsClick(ProfileViewHolder.this, FamilyMembersAdapter.this, view);
                }
            });
        }

        /**
         * Reports the tapped card through onCardClick; a position of -1 or a missing listener
         * drops the tap.
         */
        private static final void onItemClick(ProfileViewHolder pViewHolder,
                                             FamilyMembersAdapter pAdapter, View view){
            Intrinsics.checkNotNullParameter(pViewHolder, "this$0");
            Intrinsics.checkNotNullParameter(pAdapter, "this$1");
            if(pViewHolder.getAdapterPosition()>-1) {
                FamilyPhrAdapterListener listener = pAdapter.listener;
                if (listener != null) {
                    Profile profile = pAdapter.profiles.get(pViewHolder.getAdapterPosition());
                    Intrinsics.checkNotNullExpressionValue(profile, "mFamilyList[adapterPosition]");
                    listener.onCardClick(profile);
                }
            }
        }

        /**
         * The edit button reports onEditRelationship with the row's profile, under the same
         * position and listener checks.
         */
        private static final void onEditHealthScoreClick(ProfileViewHolder pViewHolder,
                                             FamilyMembersAdapter pAdapter, View view){
            Intrinsics.checkNotNullParameter(pViewHolder, "this$0");
            Intrinsics.checkNotNullParameter(pAdapter, "this$1");
            if(pViewHolder.getAdapterPosition()>-1) {
                FamilyPhrAdapterListener listener = pAdapter.listener;
                if (listener != null) {
                    Profile profile = pAdapter.profiles.get(pViewHolder.getAdapterPosition());
                    Intrinsics.checkNotNullExpressionValue(profile, "mFamilyList[adapterPosition]");
                    listener.onEditRelationship(profile);
                }
            }
        }

        /**
         * The test details button reports onEditProfile with the row's profile.
         */
        private static final void onTestDetailsClick(ProfileViewHolder pViewHolder,
                                             FamilyMembersAdapter pAdapter, View view){
            Intrinsics.checkNotNullParameter(pViewHolder, "this$0");
            Intrinsics.checkNotNullParameter(pAdapter, "this$1");
            if(pViewHolder.getAdapterPosition()>-1) {
                FamilyPhrAdapterListener listener = pAdapter.listener;
                if (listener != null) {
                    Profile profile = pAdapter.profiles.get(pViewHolder.getAdapterPosition());
                    Intrinsics.checkNotNullExpressionValue(profile, "mFamilyList[adapterPosition]");
                    listener.onEditProfile(profile);
                }
            }
        }

        /**
         * The test reports button reports onViewProfile with the row's profile.
         */
        private static final void onTestReportsClick(ProfileViewHolder pViewHolder,
                                             FamilyMembersAdapter pAdapter, View view) {
            Intrinsics.checkNotNullParameter(pViewHolder, "this$0");
            Intrinsics.checkNotNullParameter(pAdapter, "this$1");
            if(pViewHolder.getAdapterPosition()>-1) {
                FamilyPhrAdapterListener listener = pAdapter.listener;
                if (listener != null) {
                    Profile profile = pAdapter.profiles.get(pViewHolder.getAdapterPosition());
                    Intrinsics.checkNotNullExpressionValue(profile, "mFamilyList[adapterPosition]");
                    listener.onViewProfile(profile);
                }
            }
        }

        public final CircularNetworkImageView getAvatarView() {
            return this.avatarView;
        }

        public final TextView getDetailsView() {
            return this.detailsView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getRiskView() {
            return this.riskView;
        }
    }

    /**
     * Identity transform for joinToString that returns each detail string unchanged; one shared
     * INSTANCE is used because it holds no state.
     */
    final static class IdentityCharSequenceMapper extends Lambda<CharSequence> implements Function1<String, CharSequence> {
        public static final IdentityCharSequenceMapper INSTANCE = new IdentityCharSequenceMapper();

        IdentityCharSequenceMapper() {
            // 1 is the function's arity, a single argument.
            super(1);
        }

        public final CharSequence invoke(String it) {
            Intrinsics.checkNotNullParameter(it, "it");
            return it;
        }
    }
}
