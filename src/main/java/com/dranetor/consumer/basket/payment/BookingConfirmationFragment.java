/*
 * Shows the confirmation for a completed order, read from the basket given to the factory: order
 * id, patient, slot, booking type, final amount and package discount. onCreateView fills in these
 * fields and, two seconds later, asks OrderApi for the order's data to find its invoices. When
 * there are invoices, a button opens a picker, and the chosen invoice opens as a PDF screen in the
 * main container. Closing and the continue button come from BaseBookingDialog.
 */
package com.dranetor.consumer.basket.payment;

import kotlin.collections.CollectionsKt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.basket.model.InvoiceItem;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.basket.totals2.BasketTotals;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.helpers.FileUrlUtils;
import com.dranetor.consumer.helpers.NumberUtils;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.labtest.LocalPdfFragment;
import com.dranetor.consumer.order.request.OrderApi;
import com.dranetor.consumer.display.ProfileNameUtils;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BookingConfirmationFragment extends BaseBookingDialog {
    public static final BookingConfirmationFactory FACTORY = new BookingConfirmationFactory();
    /**
     * This map is separate from the inherited viewCache, and the override below clears only this
     * one.
     */
    public Map<Integer, View> confirmationViewCache = new LinkedHashMap<>();

    public static final class BookingConfirmationFactory {
        private BookingConfirmationFactory() {
        }

        public final BookingConfirmationFragment newInstance(BasketRequest basketResponse) {
            BookingConfirmationFragment bookingConfirmationFragment = new BookingConfirmationFragment();
            bookingConfirmationFragment.setBasketResponse(basketResponse);
            return bookingConfirmationFragment;
        }
    }

    /**
     * Reads orderId from the basket, so it relies on onCreateView having returned early when the
     * basket is null. The id is passed to OrderApi.addToBasket together with the flag true.
     */
    private final void loadInvoices() {
        OrderApi orderApi = new OrderApi();
        String orderId = getBasketResponse().orderId;
        orderApi.addToBasket(orderId, true, new OrderApi.BasketCallback() {

            @Override
            public void onSuccess(BasketRequest response) {
                // The request can finish after the screen is gone, so results that arrive once the
                // fragment is detached are dropped.
                if (BookingConfirmationFragment.this.isAdded()) {
                    BookingConfirmationFragment.this.showInvoiceButton(BasketTotals.invoiceItems(response));
                }
            }

            @Override
            public void onError(ResponseException error) {
                // A failure changes nothing on screen.
                BookingConfirmationFragment.this.isAdded();
            }
        });
    }

    private final void showInvoiceButton(List<InvoiceItem> list) {
        // getView() is null once the view is destroyed, which can happen during the two-second
        // delay or while the request is running.
        View view = getView();
        if (view != null) {
            Button button = view.findViewById(R.id.button_continue_download_invoice);
            if (button != null) {
                // The button is shown only for a non-null, non-empty invoice list and hidden
                // otherwise. Its label and click handler are set in both cases.
                UIExtensionsKt.setVisibleOrGone(button, list != null && !list.isEmpty());
                button.setText(R.string.lbl_view_invoice);
                button.setOnClickListener(clickedView -> onViewInvoiceClicked(list, this, clickedView));
            }
        }
    }

    private static final void onViewInvoiceClicked(List list, BookingConfirmationFragment fragment, View view) {
        // The picker gets the whole list. Choosing an invoice replaces the container with a
        // LocalPdfFragment for that invoice's URL, as built by FileUrlUtils.buildFileUrl.
        MultipleInvoicesDialog create = MultipleInvoicesDialog.Companion.create(list);
        create.setListener(new ResultCallback<InvoiceItem>() {

            @Override
            public void onResult(InvoiceItem invoiceItem) {
                fragment.replaceScreen(R.id.rlayout_container, LocalPdfFragment.Factory.createDefault(LocalPdfFragment.Companion, FileUrlUtils.buildFileUrl(invoiceItem.getInvoiceURL()), null, 2, null));
            }
        });
        // Shown through the child fragment manager so that the picker is tied to this fragment.
        create.show(fragment.getChildFragmentManager(), "dialog");
    }

    @SuppressLint("SetTextI18n")
    private final void populateConfirmation(View rootView) {
        TextView successView = rootView.findViewById(R.id.textview_success);
        setSuccessView(successView);
        TextView patientNameView = rootView.findViewById(R.id.textview_patient_name_entry);
        TextView orderIdView = rootView.findViewById(R.id.textview_first_entry);
        TextView slotView = rootView.findViewById(R.id.textview_second_entry);
        TextView bookingTypeView = rootView.findViewById(R.id.textview_third_entry);
        TextView totalAmountView = rootView.findViewById(R.id.textview_fourth_entry);
        TextView packageDiscountView = rootView.findViewById(R.id.textview_five_entry);
        setBookingSuccessMessage(getString(R.string.msg_booking_success));
        setServiceSuccessMessage(getString(R.string.msg_service_booking_success));
        String orderId = getBasketResponse().orderId;
        orderIdView.setText(orderId);
        List<SlotBookingDetails> list = getBasketResponse().slotBookingDetailsList;
        // Only the first slot is shown. If the list is null or empty, the patient, slot and
        // booking type views keep their layout text.
        if (list != null) {
            SlotBookingDetails slotBookingDetails = CollectionsKt.firstOrNull(list);
            if (slotBookingDetails != null) {
                patientNameView.setText(ProfileNameUtils.getFullNameWithTitle(slotBookingDetails.patientProfileDetails));
                long slotStart = slotBookingDetails.slotTime;
                long slotEnd = slotBookingDetails.slotExpireTime;
                long slotDay = slotBookingDetails.slotDate;
                // Builds the text as "start-end, day", with both times formatted as hh:mm a and
                // the day as dd MMM yyyy. A slot therefore shows as two 12-hour times joined by a
                // hyphen, then a comma, then the day, short month and four-digit year.
                String format = String.format("%s-%s, %s", Arrays.copyOf(new Object[]{DateUtils2.formatDate(slotStart, "hh:mm a"), DateUtils2.formatDate(slotEnd, "hh:mm a"), DateUtils2.formatDate(slotDay, "dd MMM yyyy")}, 3));
                slotView.setText(format);
                bookingTypeView.setText(getBookingTypeLabel(slotBookingDetails));
            }
        }
        // Both amounts go through NumberUtils.formatRupees with false. The discount comes from
        // BasketTotals.packageDiscountTotal applied to the basket.
        totalAmountView.setText(NumberUtils.formatRupees(Double.valueOf(getBasketResponse().totalFinalAmount), false));
        packageDiscountView.setText(NumberUtils.formatRupees(Double.valueOf(BasketTotals.packageDiscountTotal(getBasketResponse())), false));
    }

    private static final void onInvoiceDelayElapsed(BookingConfirmationFragment fragment) {
        fragment.loadInvoices();
    }

    private final String getBookingTypeLabel(SlotBookingDetails slotBookingDetails) {
        // bookingSubType 1 gives the home header, and every other value gives the walk-in header.
        return getString(slotBookingDetails.bookingSubType == 1 ? R.string.header_diagnostic_home : R.string.header_diagnostic_walkin);
    }

    @Override
    public void clearViewCache() {
        this.confirmationViewCache.clear();
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In a dialog, the window feature is requested before inflation. As a plain screen, the
        // action bar gets the title instead.
        if (isDialogShown()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.requestWindowFeature(1);
            }
        } else {
            setActionBarTitleRes(R.string.header_confirm_booking);
        }
        View inflate = inflater.inflate(R.layout.fragment_vdc_confirm_booking, container, false);
        ReviewManagerFactory.create(requireContext());
        // A recreated fragment has no basket (kept in a field, not in arguments): nothing is filled in.
        if (getBasketResponse() == null) {
            return inflate;
        }
        // populateConfirmation needs a non-null basket, which the check above ensures, and the
        // invoice request posted next uses the same basket.
        populateConfirmation(inflate);
        // Invoices are requested two seconds after the screen is built.
        new Handler(Looper.getMainLooper()).postDelayed(() -> onInvoiceDelayElapsed(this), 2000L);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
