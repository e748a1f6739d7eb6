/*
 * A RecyclerView adapter that shows a vertical list of order-tracking steps, one row per
 * OrderTrackingStatus, and sends call-button taps to a caller-supplied listener. The caller first
 * hands over the list through setStatuses, which redraws every row; onBindViewHolder then fills
 * each row and hides any part whose text or URL is empty. A row's enable flag dims the whole row
 * and hides its details block. Taps go through onContactClicked, which reads the listener when the
 * tap happens, so a listener set after the rows are bound still receives them.
 */
package com.dranetor.consumer.tracker.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.tracker.model.OrderTrackingStatus;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class OrderTrackingAdapter extends RecyclerView.Adapter<OrderTrackingAdapter.StatusViewHolder> {

    /**
     * Only one of the two methods fires per tap, chosen by the row's isCallMaskEnable flag. Both
     * receive the row's getNumber value unchanged.
     */
    public interface ContactActionListener {

        void onCallMasked(String contact);

        void onCallDirect(String contact);

    }

    /**
     * Stays null until setStatuses is called, and getItemCount reports 0 until then. The list is
     * kept by reference, so the caller must call setStatuses again after changing it to refresh
     * the rows.
     */
    private List<OrderTrackingStatus> statuses;
    /**
     * Optional. While it is null, call taps do nothing.
     */
    private ContactActionListener listener;

    @Override public int getItemCount() {
        return statuses == null ? 0 : statuses.size();
    }

    /**
     * Each view is set on every bind, because recycled holders still carry the previous row's
     * text, visibility and click handler.
     */
    @Override public void onBindViewHolder(StatusViewHolder holder, int position) {
        OrderTrackingStatus status = statuses.get(position);
        setItemEnabled(holder, status.getEnable());
        holder.getTitleView().setText(status.getTitle());
        holder.getNameView().setText(status.getHeader());
        UIExtensionsKt.setVisible(holder.getNameView(),
                !TextUtils.isEmpty(status.getHeader()));
        holder.getNumberView().setText(status.getSubHeader());
        UIExtensionsKt.setVisible(holder.getNumberView(),
                !TextUtils.isEmpty(status.getSubHeader()));
        // The error and default avatars are reset on every bind, before the URL is assigned.
        holder.getAvatarView().setErrorImageResId(R.drawable.ic_default_avatar);
        holder.getAvatarView().setDefaultImageResId(R.drawable.ic_default_avatar);
        holder.getAvatarView().setImageUrl(status.getImageURL(), HSApplication.getInstance().getImageLoader());
        UIExtensionsKt.setVisible(holder.getAvatarView(),
                !TextUtils.isEmpty(status.getImageURL()));
        // The call button's visibility depends on getNumber, while the number text beside it comes
        // from getSubHeader, so one can be shown without the other.
        UIExtensionsKt.setVisible(holder.getCallView(),
                !TextUtils.isEmpty(status.getNumber()));
        // The lambda captures this row's status. A recycled holder gets a new lambda on its next
        // bind, so a tap always acts on the row currently shown.
        holder.getCallView().setOnClickListener(v -> onContactClicked(status, this, v));
        holder.getMessageView().setText(status.getMessage());
        // A message is shown only on enabled rows that have text. A disabled row with a message
        // still hides it.
        UIExtensionsKt.setVisible(holder.getMessageView(),
                status.getEnable() && !TextUtils.isEmpty(status.getMessage()));
    }

    @Override public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, whatever the viewType.
        return new StatusViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_phlebo_tracking));
    }

    /**
     * Replaces the whole list and redraws every row. No per-item change notifications are sent.
     */
    public final void setStatuses(List<OrderTrackingStatus> statuses) {
        this.statuses = statuses;
        notifyDataSetChanged();
    }

    public final void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    /**
     * Static and given the adapter, so it reads adapter.listener at tap time rather than when the
     * row was bound.
     */
    private static void onContactClicked(OrderTrackingStatus status,
            OrderTrackingAdapter adapter, View view) {
        if (status.isCallMaskEnable()) {
            if (adapter.listener == null) {
                return;
            }
            ContactActionListener contactActionListener = adapter.listener;
            contactActionListener.onCallMasked(
                    status.getNumber());
        } else {
            if (adapter.listener == null) {
                return;
            }
            ContactActionListener contactActionListener2 = adapter.listener;
            if (contactActionListener2 == null) {
                return;
            }
            contactActionListener2.onCallDirect(status.getNumber());
        }
    }

    /**
     * The enabled state changes alpha and hides or shows the details block. The bullet icon is the
     * same success drawable in both states.
     */
    private void setItemEnabled(StatusViewHolder holder, boolean enable) {
        UIExtensionsKt.setEnabledWithAlpha(holder.getRootLayout(), enable);
        UIExtensionsKt.setVisible(holder.getDetailsLayout(), enable);
        holder.getBulletView().setImageResource(
                R.drawable.ic_status_success_24);
    }

    /**
     * Looks up the row's child views once, when the row is inflated, so binding only reads these
     * fields.
     */
    public final class StatusViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rootLayout;
        private final ConstraintLayout detailsLayout;
        private final ImageView bulletView;
        private final ImageView callView;
        private final CircularNetworkImageView avatarView;
        private final TextView titleView;
        private final TextView messageView;
        private final TextView nameView;
        private final TextView numberView;

        public StatusViewHolder(View itemView) {

            super(itemView);
            this.rootLayout = itemView.findViewById(com.dranetor.consumer.R.id.root_layout);
            this.detailsLayout = itemView.findViewById(com.dranetor.consumer.R.id.rl_phlebo_details);
            this.bulletView = itemView.findViewById(com.dranetor.consumer.R.id.imageView_header_bullet);
            this.callView = itemView.findViewById(com.dranetor.consumer.R.id.imageView_call);
            this.avatarView = itemView.findViewById(com.dranetor.consumer.R.id.circularImageView_phlebotomist_dp);
            this.titleView = itemView.findViewById(com.dranetor.consumer.R.id.textView_status_title);
            this.messageView = itemView.findViewById(com.dranetor.consumer.R.id.textView_bottom_message);
            this.nameView = itemView.findViewById(com.dranetor.consumer.R.id.textView_name);
            this.numberView = itemView.findViewById(com.dranetor.consumer.R.id.textView_contact_number);

        }

        public final RelativeLayout getRootLayout() {
            return rootLayout;
        }

        public final ConstraintLayout getDetailsLayout() {
            return detailsLayout;
        }

        public final ImageView getBulletView() {
            return bulletView;
        }

        public final ImageView getCallView() {
            return callView;
        }

        public final CircularNetworkImageView getAvatarView() {
            return avatarView;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getMessageView() {
            return messageView;
        }

        public final TextView getNameView() {
            return nameView;
        }

        public final TextView getNumberView() {
            return numberView;
        }

    }
}
