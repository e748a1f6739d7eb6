/*
 * RecyclerView adapter for a user's purchased packages. Each row shows the package name and
 * thumbnail, who it was booked for, the personal doctor if there is one, and the validity date.
 * setHistories clears the adapter's own list, refills it from the caller's list and then
 * refreshes. Taps on a row and on the chat icon go to an optional PackageClickListener, along with
 * the history at the holder's current position. The chat icon is hidden both when the holder is
 * created and on every bind shown here.
 */
package com.dranetor.consumer.packages.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.constants.ImageUrls;
import com.dranetor.consumer.constants.Relationship;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.packages.model.BasePackageResponse;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.packages.model.UserPackageHistory;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HistoryPackagesAdapter extends
        RecyclerView.Adapter<HistoryPackagesAdapter.HistoryViewHolder> {

    /**
     * The adapter owns this list. setHistories copies elements into it with addAll, so later
     * changes to the caller's list show up only after another setHistories call.
     */
    private final List<UserPackageHistory> histories = new ArrayList<>();
    /**
     * Stays null until setClickListener is called, and both click paths check it before use.
     */
    private PackageClickListener clickListener;

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        UserPackageHistory userPackageHistory = histories.get(position);
        // Null package details give a null name, which leaves the type view empty.
        holder.getTypeView().setText(userPackageHistory.getPackageDetails() == null ?
                null :
                userPackageHistory.getPackageDetails().getName());
        // The thumbnail URL goes through withDensitySuffix, and a null URL is passed on when there
        // are no details. The holder's default and error images cover the missing and failed
        // cases.
        holder.getProfileImageView().setImageUrl(ImageUrls.withDensitySuffix(userPackageHistory.getPackageDetails() == null ? null : userPackageHistory.getPackageDetails().getThumbnailImageUrl()), HSApplication.getInstance().getImageLoader());
        // Cleared first so that a recycled row with no booked profile does not keep the previous
        // row's relation text.
        holder.getRelationView().setText("");
        Profile bookedUserProfile1 = userPackageHistory.getBookedUserProfile();
        if (bookedUserProfile1 != null) {
            TextView relationView = holder.getRelationView();
            // A row is a family package only when details exist and their packageType equals
            // PACKAGE_TYPE_FAMILY.
            boolean isFamilyPackage = (userPackageHistory.getPackageDetails() != null &&
                    userPackageHistory.getPackageDetails().getPackageType() == BasePackageResponse.Companion.getPACKAGE_TYPE_FAMILY());
            String relation;
            if (isFamilyPackage) {
                // A family package shows the booked person's first name from ProfileNameUtils
                // followed by " (Family)", for example "Name (Family)".
                relation = String.format("%s (Family)", Arrays.copyOf(new Object[]{ProfileNameUtils.getFirstName(bookedUserProfile1)}, 1));
            } else {
                // Any other package shows the profile's firstName field and the string form of
                // Relationship.fromCode(relationShip) inside brackets, in the form "Name
                // (Relation)".
                Object[] args = new Object[2];
                Profile bookedUserProfile = userPackageHistory.getBookedUserProfile();
                args[0] = bookedUserProfile == null ? null : bookedUserProfile.firstName;
                args[1] = Relationship.fromCode(bookedUserProfile1.relationShip);
                relation = String.format("%s (%s)", Arrays.copyOf(args, 2));
            }
            Intrinsics.checkNotNullExpressionValue(relation, "format(format, *args)");
            relationView.setText(relation);
        }

        HealthServiceResponse personalDoctor = userPackageHistory.getPersonalDoctor();
        // The doctor line appears only when a personal doctor exists. The chat icon is set to GONE
        // in both branches.
        if (personalDoctor == null) {
            UIExtensionsKt.setVisibility(holder.getChatView(), View.GONE);
            UIExtensionsKt.setVisibility(holder.getDoctorView(), View.GONE);
        } else {
            UIExtensionsKt.setVisibility(holder.getDoctorView(), View.VISIBLE);
            holder.getDoctorView().setText(DoctorInfoHelper.getDoctorDisplayName(personalDoctor));
            UIExtensionsKt.setVisibility(holder.getChatView(), View.GONE);
        }
        TextView validityView = holder.getValidityView();
        String string = holder.getValidityView().getContext().getResources()
                .getString(R.string.lbl_validity);
        // The validity date uses the pattern "dd MMM yyyy", meaning a two-digit day, a short month
        // name and a four-digit year, and lbl_validity comes before it, separated by one space.
        String formattedDate = DateUtils2.formatDate(userPackageHistory.getPackageValidTo(), "dd MMM yyyy");
        String format = String.format("%s %s", Arrays.copyOf(new Object[]{string, formattedDate}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        validityView.setText(format);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new HistoryViewHolder(UIExtensionsKt.inflateLayout(parent,
                R.layout.item_history_package));
    }

    /**
     * packageList must not be null, and checkNotNullParameter throws if it is.
     */
    public final void setHistories(List<UserPackageHistory> packageList) {
        Intrinsics.checkNotNullParameter(packageList, "packageList");
        histories.clear();
        histories.addAll(packageList);
        notifyDataSetChanged();
    }

    public final void setClickListener(PackageClickListener mOnPackageItemClickListener) {
        Intrinsics.checkNotNullParameter(mOnPackageItemClickListener,
                "mOnPackageItemClickListener");
        clickListener = mOnPackageItemClickListener;
    }

    /**
     * Callbacks for the two tap targets, each given the UserPackageHistory of the tapped row.
     */
    public interface PackageClickListener {
        void onItemClick(UserPackageHistory userPackageHistory);
        void onChatClick(UserPackageHistory userPackageHistory);
    }

    public final class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView typeView;
        private TextView idView;
        private TextView relationView;
        private TextView doctorView;
        private TextView validityView;
        private ImageView chatView;
        private NetworkImageView profileImageView;

        /**
         * Looks up every view once. It hides the id and chat views, sets the thumbnail
         * placeholders and wires the row and chat clicks.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(com.dranetor.consumer.R.id.textview_package_type);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.textview_package_type");
            typeView = textView;

            TextView textView2 = itemView.findViewById(com.dranetor.consumer.R.id.textview_package_id);
            Intrinsics.checkNotNullExpressionValue(textView2, "itemView.textview_package_id");
            idView = textView2;

            TextView textView3 = itemView.findViewById(com.dranetor.consumer.R.id.textview_relation_name);
            Intrinsics.checkNotNullExpressionValue(textView3, "itemView.textview_relation_name");
            relationView = textView3;

            TextView textView4 = itemView.findViewById(com.dranetor.consumer.R.id.textview_doctor_name);
            Intrinsics.checkNotNullExpressionValue(textView4, "itemView.textview_doctor_name");
            doctorView = textView4;

            TextView textView5 = itemView.findViewById(com.dranetor.consumer.R.id.textview_validity_date);
            Intrinsics.checkNotNullExpressionValue(textView5, "itemView.textview_validity_date");
            validityView = textView5;

            ImageView imageView = itemView.findViewById(com.dranetor.consumer.R.id.imageview_chat);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.imageview_chat");
            chatView = imageView;

            NetworkImageView networkImageView = itemView.findViewById(com.dranetor.consumer.R.id.network_imageview_package_profile);
            Intrinsics.checkNotNullExpressionValue(networkImageView, "itemView.network_imageview_package_profile");
            profileImageView = networkImageView;

            // The chat icon starts hidden, and onBindViewHolder hides it again on each bind.
            UIExtensionsKt.setVisibility(chatView, View.GONE);

            // In Volley's NetworkImageView, the default image is shown while a load is pending or
            // the URL is null, and the error image is shown when a load fails.
            profileImageView.setDefaultImageResId(R.drawable.img_packages_thumbnail);
            profileImageView.setErrorImageResId(R.drawable.img_placeholder);

            // The lambda hands the holder and the adapter to the static onChatClicked, which reads
            // the position at the moment of the click.
            chatView.setOnClickListener(v -> onChatClicked(HistoryViewHolder.this,
                    HistoryPackagesAdapter.this, v));

            // The package id view is hidden here and never filled in by the bind code.
            UIExtensionsKt.setVisibility(idView, View.GONE);

            // The whole row is a click target and is handled by onClick below.
            itemView.setOnClickListener(this);

        }

        public final ImageView getChatView() {
            return chatView;
        }

        public final NetworkImageView getProfileImageView() {
            return profileImageView;
        }

        public final TextView getDoctorView() {
            return doctorView;
        }

        public final TextView getTypeView() {
            return typeView;
        }

        public final TextView getRelationView() {
            return relationView;
        }

        public final TextView getValidityView() {
            return validityView;
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            // position > -1 rules out NO_POSITION (-1), which occurs while the item is being
            // removed or before layout, so histories.get is never called with -1.
            int position = getAdapterPosition();
            if (position > -1 && clickListener != null) {
                clickListener.onItemClick(histories.get(position));
            }
        }
    }

    /**
     * Static click handler that receives both outer objects. It uses the same position and
     * listener checks as onClick, then reports the history at the holder's current position
     * through onChatClick.
     */
    private static final void onChatClicked(HistoryViewHolder holder, HistoryPackagesAdapter adapter,
                                            View view) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(adapter, "this$1");
        int position = holder.getAdapterPosition();
        if (position > -1 && adapter.clickListener != null) {
            PackageClickListener packageClickListener = adapter.clickListener;
            if(packageClickListener!=null)
            packageClickListener.onChatClick(adapter.histories.get(position));
        }
    }
}
