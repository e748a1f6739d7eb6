/*
 * Shows orders (BasketRequest) in a RecyclerView, one row each, and passes row and cancel taps to
 * an OrderActionListener. setOrders swaps the list and hides the loading spinner, while
 * setProgressVisible toggles a spinner on the last row; both end in notifyDataSetChanged, which
 * rebinds all rows. onCreateViewHolder inflates item_order_history_item_1, and bind fills the row
 * mainly from the order's first slot booking, with the bill number taken from the first cart item
 * when one exists. With no listener set, taps do nothing.
 */
package com.dranetor.consumer.orderhistory.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.InvoiceBaseDetails;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.basket.totals2.InvoiceCalculator;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.basket.totals.BasketTotals;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {

    /**
     * Held by reference as passed to setOrders; null means zero rows.
     */
    private List<BasketRequest> orders;
    /**
     * When true, the spinner appears only in the row bound at the last position.
     */
    private boolean progressVisible;
    private OrderHistoryAdapter.OrderActionListener listener;

    /**
     * Inner class, so its click handlers reach the adapter's current orders and listener.
     */
    public final class OrderViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewTime;
        private final TextView textViewStatus;
        private final TextView textViewCancel;
        private final ProgressBar progressBarOrder;
        private final LinearLayout container;

        public OrderViewHolder(View itemView) {

            super(itemView);

            this.textViewTime = itemView.findViewById(com.dranetor.consumer.R.id.textview_time);
            this.textViewStatus = itemView.findViewById(com.dranetor.consumer.R.id.textview_status);
            this.textViewCancel = itemView.findViewById(com.dranetor.consumer.R.id.textview_order_cancel);
            this.progressBarOrder = itemView.findViewById(com.dranetor.consumer.R.id.progressbar_order);
            this.container = itemView.findViewById(com.dranetor.consumer.R.id.linearlayout_container);

            // getAbsoluteAdapterPosition returns -1 while a row is being removed or not yet laid
            // out; the check skips such taps instead of indexing orders with -1. The listener is
            // read at tap time, so one set after binding still gets taps.
            container.setOnClickListener((view) -> {

                if (getAbsoluteAdapterPosition() > -1) {
                    com.dranetor.consumer.orderhistory.adapter.OrderHistoryAdapter.OrderActionListener listener = OrderHistoryAdapter.this.listener;
                    if (listener != null) {
                        listener.onOrderClick(orders.get(getAbsoluteAdapterPosition()));
                    }

                }

            });

            // Same position guard as the row click; the order at that position goes to
            // onCancelClick.
            textViewCancel.setOnClickListener((view) -> {

                if (getAbsoluteAdapterPosition() > -1) {
                    com.dranetor.consumer.orderhistory.adapter.OrderHistoryAdapter.OrderActionListener listener = OrderHistoryAdapter.this.listener;
                    if (listener != null) {
                        listener.onCancelClick(orders.get(getAbsoluteAdapterPosition()));
                    }

                }

            });

        }

        /**
         * Holders are recycled, so views are reset or set on each call; e.g. textViewTime is
         * hidden first and shown again only when a slot exists.
         */
        @SuppressLint("SwitchIntDef")
        public final void bind(BasketRequest basketRequest) {

            android.content.Context context = this.textViewTime.getContext();
            UIExtensionsKt.setVisibility(textViewTime, View.GONE);

            String orderType = "";
            String patientName = "";
            String orderLocation = null;
            // Without a slot, status stays 0 and isPaymentPending false, so textViewStatus ends up
            // hidden.
            int status = 0;

            String orderId = "";

            boolean isPaymentPending = false;
            double orderAmount = 0;

            Profile profile = null;

            // Default heading when there is no slot; a slot replaces it with the booking-type
            // label.
            orderType = context == null ? null : context.getString(R.string.lbl_doctor_consultation);

            // Only the first slot drives the row; a null or empty list gives no slot.
            SlotBookingDetails slot = basketRequest.slotBookingDetailsList == null ? null
                    : (SlotBookingDetails) CollectionsKt.firstOrNull(basketRequest.slotBookingDetailsList);

            if (slot != null) {

                orderId = slot.invoiceId;
                status = slot.cancellationStatus;

                profile = slot.patientProfileDetails;

                UIExtensionsKt.setVisibility(textViewTime, View.VISIBLE);
                // Time first, then date, each formatted by DateUtils2 with its own pattern.
                textViewTime.setText(String.format("%s, %s", DateUtils2.formatDate(slot.slotTime, "hh:mm a"), DateUtils2.formatDate(slot.slotDate, "dd MMM yyyy")));

                // Despite its name, patientName receives describeBooking's doctor name or service
                // list.
                patientName = describeBooking(slot);
                orderType = ConsumerUtils.getAppointmentTypeLabel(context, slot.bookingType);

                // Sub-type 0 reads as a lab visit at the POC name; any other value reads as home
                // collection with the delivery address type label.
                if (slot.bookingSubType == 0) {
                    orderLocation = (context == null ? null : context.getString(R.string.msg_lab_visit)) + ' ' + (slot.pocDetails == null ? null : slot.pocDetails.pocName);
                } else {
                    orderLocation = (context == null ? null : context.getString(R.string.msg_home_collection)) + ' ' + AddressUtils.getAddressTypeLabel(slot.deliveryAddress);
                }

                // The total can be negative; that case is shown further down as an amount to be
                // refunded.
                orderAmount = BasketTotals.getTotalAmount(basketRequest);
                isPaymentPending = InvoiceCalculator.isPaymentPending(slot);
            }


            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textView_header)).setText(orderType);

            // A location is built only when a slot exists, so the subheader shows only then.
            if (orderLocation != null) {

                TextView textView = itemView.findViewById(com.dranetor.consumer.R.id.textView_subheader);
                UIExtensionsKt.setVisibility(textView, View.VISIBLE);

                ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textView_subheader)).setText(orderLocation);
            }

            // Hidden explicitly so a recycled row does not keep a previous order's location.
            if (orderLocation == null) {
                TextView textView = itemView.findViewById(com.dranetor.consumer.R.id.textView_subheader);
                UIExtensionsKt.setVisibility(textView, View.GONE);
            }

            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_name)).setText(patientName);

            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_order_id)).setText(String.format("%s %s", context == null ? null : context.getString(R.string.lbl_order_id), basketRequest.orderId));

            // Trace: slot referenceId B1 and no cart item gives Bill No B1; a cart item whose
            // referenceId is null still overrides B1, so the label falls back to the invoice id
            // from the slot, which is empty without a slot.
            String billNumber = null;

            if (basketRequest.slotBookingDetailsList != null) {

                InvoiceBaseDetails firstSlot = (InvoiceBaseDetails) CollectionsKt.firstOrNull(basketRequest.slotBookingDetailsList);

                if (firstSlot != null) {
                    billNumber = firstSlot.referenceId;
                }

            }

            // A cart item's reference id takes precedence over the slot's.
            if (basketRequest.cartItemList != null) {

                InvoiceBaseDetails cartItem = (InvoiceBaseDetails) CollectionsKt.firstOrNull(basketRequest.cartItemList);

                if (cartItem != null) {
                    billNumber = cartItem.referenceId;
                }
            }

            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_invoice_id)).setText((!(billNumber == null || billNumber.length() == 0)) ? String.format("%s %s", context == null ? null : context.getString(R.string.lbl_bill_no), billNumber) :
                    String.format("%s %s", context == null ? null : context.getString(R.string.lbl_invoice_id), orderId));

            ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textView_profile_name)).setText(profile == null ? null : ProfileNameUtils.getDisplayName(profile));

            if (context != null) {

                // e.g. -250 shows the refund label followed by the formatted 250; zero and above
                // show as plain currency.
                if (orderAmount >= 0) {
                    ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_rate)).setText(NumberUtils.formatCurrency(orderAmount));
                } else {

                    String amountToBeRefunded = context.getString(R.string.lbl_amount_to_be_refunded) + " " + NumberUtils.formatCurrency(Math.abs(orderAmount));

                    ((TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_rate)).setText(amountToBeRefunded);

                }

            }

            // Shown when payment is pending or the slot's cancellationStatus is above 0.
            UIExtensionsKt.setVisibleOrGone(textViewStatus, isPaymentPending || (status > 0));

            // The cancel control follows the order's own isCancellable flag.
            UIExtensionsKt.setVisibleOrGone(textViewCancel, basketRequest.isCancellable);

            // With 10 orders and progressVisible true, only the row at position 9 shows the
            // spinner.
            if (progressVisible && getAbsoluteAdapterPosition() == getItemCount() - 1) {
                UIExtensionsKt.setVisibility(progressBarOrder, View.VISIBLE);
            } else {
                UIExtensionsKt.setVisibility(progressBarOrder, View.GONE);
            }

            // The trailing space is shown on the last row and hidden on every other row.
            Space space = itemView.findViewById(com.dranetor.consumer.R.id.space);
            if (getAbsoluteAdapterPosition() == getItemCount() - 1) {
                UIExtensionsKt.setVisibility(space, View.VISIBLE);
            } else {
                UIExtensionsKt.setVisibility(space, View.GONE);
            }

        }

    }

    /**
     * Both callbacks receive the BasketRequest at the tapped position.
     */
    public interface OrderActionListener {

        void onOrderClick(BasketRequest basketRequest);

        void onCancelClick(BasketRequest basketRequest);

    }

    // Doctor name for booking types 0, 1 and 3; newline-joined service names for types 4 and 5.
    private String describeBooking(SlotBookingDetails slot) {

        // Stays null for a null slot, for types 0, 1 and 3 without doctorDetail, and for 4 and 5
        // without gistServiceList; any other type gives an empty string.
        String patientName = null;

        if (slot != null) {

            switch (slot.bookingType) {
                case 0:
                case 1:
                case 3:
                    patientName = slot.doctorDetail != null ? DoctorInfoHelper.getDoctorDisplayName(slot.doctorDetail) : null;
                    break;

                case 4:
                case 5:
                    if (slot.gistServiceList != null) {
                        Iterable slotBookingDetailsListObj = slot.gistServiceList;
                        // Sized to the source size when it is a Collection, otherwise 10.
                        Collection collectionObj = new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable) slotBookingDetailsListObj, 10));

                        for (Object item : ((Iterable) slotBookingDetailsListObj)) {
                            ((Collection) collectionObj).add(((CategoryItemResponse) item).getServiceName());
                        }

                        // Limit -1 means no truncation, so the ellipsis is never added; services A
                        // and B give A and B on two lines.
                        patientName = CollectionsKt.joinToString((Iterable) collectionObj, "\n", "", "", -1, "...", null);
                    }
                    break;

                default:
                    patientName = "";
            }

        }

        return patientName;
    }

    @Override
    public int getItemCount() {
        // Zero rows before setOrders or after it is given null.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public void onBindViewHolder(OrderHistoryAdapter.OrderViewHolder orderViewHolder, int i) {

        // Mirrors getItemCount, so nothing is bound while orders is null.
        if (orders != null) {
            orderViewHolder.bind(orders.get(i));
        }

    }

    @Override
    public OrderHistoryAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new OrderHistoryAdapter.OrderViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_order_history_item_1));
    }

    /**
     * The notifyDataSetChanged inside setProgressVisible also rebinds every row against the new
     * list.
     */
    public final void setOrders(List<BasketRequest> orderList) {
        orders = orderList;
        setProgressVisible(false);
    }

    /**
     * Rebinds every row, not just the last, because the spinner and the trailing space depend on
     * the last position.
     */
    public final void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        notifyDataSetChanged();
    }

    /**
     * May be null; taps are then ignored.
     */
    public final void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

}
