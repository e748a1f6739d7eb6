/*
 * Lists a user's package histories as personal-doctor rows, reusing the consultation history row
 * layout with the timestamp hidden and the chat icon shown. Each row shows the package's personal
 * doctor picture and name, and puts the booked profile's display name in the speciality text view.
 * Tapping a row hands its UserPackageHistory to selectListener. Tapping the chat icon builds a
 * ChatItem from the doctor and the booked profile and hands it to chatListener. Both listeners are
 * optional, and setItems replaces the whole list and redraws every row.
 */
package com.dranetor.consumer.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.doctor.model.Doctor;
import com.dranetor.consumer.packages.model.UserPackageHistory;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.social.model.ChatItem;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"SetTextI18n"})
public final class PersonalDoctorAdapter extends RecyclerView.Adapter<PersonalDoctorAdapter.DoctorViewHolder> {
    // When this is null, a chat tap still builds the ChatItem but nothing receives it.
    private ResultCallback<ChatItem> chatListener;
    private final ImageLoader imageLoader = HSApplication.getInstance().getImageLoader();
    // Starts empty, so the count is zero before setItems, which rejects null.
    private List<UserPackageHistory> items = new ArrayList();
    // Receives the package history of the tapped row.
    private ResultCallback<UserPackageHistory> selectListener;

    public final class DoctorViewHolder extends RecyclerView.ViewHolder {
        private final ImageView chatIcon;
        private final CircularNetworkImageView doctorImage;
        private final TextView doctorNameView;
        private final TextView specialityView;

        /**
         * The shared layout is adjusted once here: the chat icon is shown and the timestamp view
         * is hidden, because these rows have no consultation time.
         */
        public DoctorViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            CircularNetworkImageView circularNetworkImageView = itemView.findViewById(com.dranetor.consumer.R.id.network_imageview_profile);
            Intrinsics.checkNotNullExpressionValue(circularNetworkImageView, "itemView.network_imageview_profile");
            this.doctorImage = circularNetworkImageView;
            TextView textView = itemView.findViewById(com.dranetor.consumer.R.id.textview_doctor_name);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.textview_doctor_name");
            this.doctorNameView = textView;
            TextView textView2 = itemView.findViewById(com.dranetor.consumer.R.id.textview_speciality);
            Intrinsics.checkNotNullExpressionValue(textView2, "itemView.textview_speciality");
            this.specialityView = textView2;
            ImageView imageView = itemView.findViewById(com.dranetor.consumer.R.id.imageview_chat);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.imageview_chat");
            this.chatIcon = imageView;
            UIExtensionsKt.setVisibility(this.chatIcon, View.VISIBLE);
            TextView textView3 = itemView.findViewById(com.dranetor.consumer.R.id.textview_consultation_timestamp);
            Intrinsics.checkNotNullExpressionValue(textView3, "itemView.textview_consultation_timestamp");
            UIExtensionsKt.setVisibility(textView3, View.GONE);
            // Both handlers read the holder's position at tap time, so they follow moved rows.
            itemView.setOnClickListener(view -> onItemViewClick(PersonalDoctorAdapter.this, this, view));
            this.chatIcon.setOnClickListener(view -> onChatIconClick(this, PersonalDoctorAdapter.this, view));
        }

        /**
         * Like the chat handler, this ignores a tap while the position is NO_POSITION (-1),
         * as during a pending layout.
         */
        private static final void onItemViewClick(PersonalDoctorAdapter adapter, DoctorViewHolder holder, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "this$1");
            ResultCallback listener = adapter.selectListener;
            if (listener != null && holder.getAdapterPosition() > -1) {
                listener.onResult(adapter.items.get(holder.getAdapterPosition()));
            }
        }

        /**
         * Ignores NO_POSITION taps and packages without a personal doctor. Otherwise it sets the
         * sender name to the doctor's display name, the peer id to the doctor's empId as text
         * (empId 42 gives "42"), and the sender id to the booked profile's profileId, or null when
         * there is no profile.
         */
        private static final void onChatIconClick(DoctorViewHolder holder, PersonalDoctorAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            if (holder.getAdapterPosition() > -1) {
                List<UserPackageHistory> list = adapter.items;
                if (list != null) {
                    UserPackageHistory item = (UserPackageHistory) list.get(holder.getAdapterPosition());
                    // All constructor arguments take their default values
                    ChatItem chatItem = new ChatItem();
                    Doctor doctor = item.getPersonalDoctor();
                    if (doctor != null) {
                        chatItem.setSenderName(DoctorInfoHelper.getDoctorDisplayName(doctor));
                        chatItem.setPeerId(String.valueOf(doctor.empId));
                        Profile profile = item.getBookedUserProfile();
                        chatItem.setSenderId(profile == null ? null : profile.profileId);
                        ResultCallback listener = adapter.chatListener;
                        if (listener != null) {
                            listener.onResult(chatItem);
                        }
                    }
                }
            }
        }

        public final CircularNetworkImageView getDoctorImage() {
            return this.doctorImage;
        }

        public final TextView getDoctorNameView() {
            return this.doctorNameView;
        }

        public final TextView getSpecialityView() {
            return this.specialityView;
        }
    }

    // Throws on null, so the listener can be replaced but not cleared.
    public final void setSelectListener(ResultCallback<UserPackageHistory> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.selectListener = listener;
    }

    // Throws on null, like setSelectListener.
    public final void setChatListener(ResultCallback<ChatItem> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.chatListener = listener;
    }

    @Override
    public int getItemCount() {
        List<UserPackageHistory> list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(DoctorViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<UserPackageHistory> list = this.items;
        if (list != null) {
            holder.getDoctorImage().setDefaultImageResId(R.drawable.ic_doctor_32);
            Doctor doctor = ((UserPackageHistory) list.get(position)).getPersonalDoctor();
            if (doctor != null) {
                holder.getDoctorImage().setErrorImageResId(R.drawable.ic_doctor_32);
                holder.getDoctorImage().setImageUrl(doctor.imageUrl, this.imageLoader);
                holder.getDoctorNameView().setText(DoctorInfoHelper.getDoctorDisplayName(doctor));
                TextView specialityView = holder.getSpecialityView();
                Profile profile = ((UserPackageHistory) list.get(position)).getBookedUserProfile();
                // This view holds the booked profile's display name, not a speciality; a null
                // profile clears it.
                specialityView.setText(profile == null ? null : ProfileNameUtils.getDisplayName(profile));
            }
        }
    }

    @Override
    public DoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Uses the consultation history row layout, which is why the holder constructor hides the
        // timestamp and shows the chat icon.
        return new DoctorViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_my_consultation_history));
    }

    // Keeps the given list reference rather than copying it, then redraws every row.
    public final void setItems(List<UserPackageHistory> myPersonalDoctorList) {
        Intrinsics.checkNotNullParameter(myPersonalDoctorList, "myPersonalDoctorList");
        this.items = myPersonalDoctorList;
        notifyDataSetChanged();
    }
}
