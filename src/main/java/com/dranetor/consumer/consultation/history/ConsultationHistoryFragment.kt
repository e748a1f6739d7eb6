/*
 * Shows the user's consultation bookings in a list and lets them call the venue, open its location
 * in maps, or cancel a booking by tapping its row. onCreateView wires the adapter and its
 * listener, then fetches the history through loadConsultations only when the adapter holds no
 * items. loadConsultations swaps between the progress bar, the list and the empty view as
 * BookingSubmitter reports success, error or no results. A tap starts cancelAppointment, which
 * checks the order first. On success it goes straight to cancelOrder; on a conflict, confirmCancel
 * asks the user before calling cancelOrder. cancelOrder builds the slot's start time, sends the
 * cancel through OrderApi and removes the row once it succeeds.
 */
package com.dranetor.consumer.consultation.history

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.R
import com.dranetor.consumer.ResponseStatus
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.model.CartItem
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.calendar.model.CalendarFilter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.order.request.OrderApi
import com.dranetor.consumer.adapter.HistoryAdapter
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.dranetor.consumer.widget.temptyview.TEmptyView
import java.util.Calendar

class ConsultationHistoryFragment : BaseFragment() {

    private lateinit var progressBar: ProgressBar

    private lateinit var emptyView: TEmptyView

    /**
     * Created with the fragment rather than with its view, so the loaded items outlive
     * onDestroyView and are still there when onCreateView runs again.
     */
    private val adapter = HistoryAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_my_consultation_history, container, false)
        progressBar = view.findViewById(R.id.progressbar_consultation_history)
        emptyView = view.findViewById(R.id.temptyview_retry)

        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view_my_consultation_history)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.setListener(object : HistoryAdapter.HistoryItemListener {
            override fun onCallClick(event: SlotBookingDetails) {
                // Dials only when pocDetails and contactList are both non-null and the list has an
                // entry, and then only its first contact; otherwise the tap does nothing.
                event.pocDetails?.let { poc ->
                    poc.contactList?.let { contacts ->
                        if (!contacts.isEmpty()) {
                            ConsumerUtils.dialNumber(context, contacts[0])
                        }
                    }
                }
            }

            override fun onViewMapClick(event: SlotBookingDetails) {
                // A null at any level (pocDetails, address or locationCoordinates) makes the tap
                // do nothing.
                event.pocDetails?.let { poc ->
                    poc.address?.let { address ->
                        address.locationCoordinates?.let { coordinates ->
                            ConsumerUtils.openLocationInMaps(context, coordinates.lat,
                                coordinates.lon)
                        }
                    }
                }
            }

            override fun onItemClick(event: SlotBookingDetails) {
                // Tapping a row always starts cancellation, which opens with the order-details
                // check.
                cancelAppointment(event)
            }
        })
        // Skips the network call when a recreated view finds the adapter already filled; if the
        // last fetch came back empty, the adapter is still empty and the fetch repeats.
        if (adapter.getItemCount() == 0) {
            loadConsultations()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        trackEvent("View Upcoming Consultation")
    }

    fun loadConsultations() {
        // Hides any earlier retry or empty state before showing progress, since a retry enters
        // this method again.
        setVisibility(emptyView, View.GONE)
        setVisibility(progressBar, View.VISIBLE)
        BookingSubmitter().fetchConsultationHistory(AppPreferences.getInstance().profileID, object : BookingSubmitter.ConsultationCallback {
            override fun onSuccess(responseList: List<SlotBookingDetails>) {
                // The callback can arrive after the fragment is detached; the isAdded check stops
                // it from touching views or resources then.
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    adapter.setItems(responseList)
                }
            }

            override fun onError(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    // The retry action calls loadConsultations again, so each retry goes through
                    // the same three outcomes.
                    emptyView.showRetry(exception.message) { _ -> loadConsultations() }
                }
            }

            override fun onEmpty() {
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    val title: String = resources.getString(R.string.msg_my_consultations_title)
                    val body: String = resources.getString(R.string.msg_my_consultations_body)
                    val content: SpannableString = SpannableString(title + "\n\n" + body)
                    // The bold span covers only the title: for a 16-character title, characters 0
                    // to 15 are bold, and the body after the two newlines stays normal.
                    content.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
                    // Passes a null drawable when the fragment has no context.
                    emptyView.showEmptyState(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_empty_consultations) }, content)
                }
            }
        })
    }

    private fun cancelAppointment(consultation: SlotBookingDetails) {
        val message: String = getString(R.string.msg_check_cancelling_order)
        // Each of the three callbacks below calls hideProgress before doing its own work.
        showMessage(message)
        OrderApi().fetchOrderDetails(listOf(consultation), null, object : OrderApi.OrderDetailsCallback {
            override fun onSuccess(response: ResponseStatus) {
                hideProgress()
                cancelOrder(consultation)
            }

            override fun onConflict(conflictMessage: String?) {
                hideProgress()

                confirmCancel(conflictMessage, consultation)
            }

            override fun onError(error: ResponseException) {
                hideProgress()
                showToast(error.message, 1)
            }
        })
    }

    /**
     * Chooses the analytics label. A null request or an unmatched type gives "Appointment
     * Cancelled". A first slot of bookingType 5 gives "Diagnostic Cancelled", and bookingType 4
     * gives "Wellness Cancelled".
     */
    private fun getCancelMessage(request: BasketRequest?): String? {
        var event: String? = "Appointment Cancelled"
        if (request != null) {
            val slotBookingDetails = request.slotBookingDetailsList?.firstOrNull()
            if (slotBookingDetails != null) {
                if (slotBookingDetails.bookingType == 5) {
                    event = "Diagnostic Cancelled"
                } else if (slotBookingDetails.bookingType == 4) {
                    event = "Wellness Cancelled"
                }
            }
        }
        // Runs after the slot check, so a first cart item of type 1 wins. For example, bookingType
        // 5 together with cartItemType 1 yields "Package Cancelled".
        if (request != null) {
            val cartItem: CartItem? = request.cartItemList?.firstOrNull()
            if (cartItem != null && cartItem.cartItemType == 1) {
                event = "Package Cancelled"
            }
        }
        return event
    }

    private fun cancelOrder(consultation: SlotBookingDetails) {
        val cancelRequest = BasketRequest()
        // The safe call means the consultation is added only if the request's list is non-null; if
        // it is not added, the label falls back to "Appointment Cancelled".
        cancelRequest.slotBookingDetailsList?.add(consultation)
        trackEvent("Order Cancelled", "Button Click" , getCancelMessage(cancelRequest), basketRequest = cancelRequest)

        // Start time is the slot's date combined with the slot's hour and minute
        val timeStamp: Calendar = Calendar.getInstance()
        timeStamp.timeInMillis = consultation.slotDate
        val startDate: Calendar = Calendar.getInstance()
        // Setting year, month and day keeps the current hour and minute from getInstance. Those
        // are overwritten below, and seconds and milliseconds are zeroed here.
        startDate.set(timeStamp.get(Calendar.YEAR),
            timeStamp.get(Calendar.MONTH),
            timeStamp.get(Calendar.DAY_OF_MONTH))
        startDate.set(Calendar.SECOND, 0)
        startDate.set(Calendar.MILLISECOND, 0)
        timeStamp.timeInMillis = consultation.slotTime
        // If slotDate falls on some day and slotTime reads 14:30, startTime becomes that day at
        // 14:30:00.000 in the device's default time zone.
        startDate.set(Calendar.HOUR_OF_DAY, timeStamp.get(Calendar.HOUR_OF_DAY))
        startDate.set(Calendar.MINUTE, timeStamp.get(Calendar.MINUTE))

        val filter: CalendarFilter = CalendarFilter()
        filter.startTime = startDate.getTimeInMillis()
        // The filter's orderId field is given the invoiceId, while the call below receives both
        // the invoiceId and the orderId.
        filter.orderId = consultation.invoiceId

        val message: String = getString(R.string.msg_calncelling_order)
        showMessage(message)
        OrderApi().fetchCalendarSlots(consultation.invoiceId, consultation.orderId, 0, filter, object : OrderApi.CalendarCallback {
            override fun onSuccess(response: ResponseStatus) {
                hideProgress()
                // The row is removed only after the cancel succeeds. The alert appears only if the
                // activity is a BaseActivity, because of the safe cast.
                adapter.removeEvent(consultation)
                (activity as? BaseActivity)?.showOkAlert(response.statusMessage)
            }

            override fun onCancelError(error: ResponseException) {
                hideProgress()
                showToast(error.message, 1)
            }
        })
    }

    /**
     * Proceed calls cancelOrder directly without repeating the order-details check; the negative
     * button does nothing.
     */
    private fun confirmCancel(conflictMessage: String?, consultation: SlotBookingDetails) {
        (activity as BaseActivity).showTwoButtonAlert(conflictMessage,
            getString(R.string.msg_string_proceed),
            getString(R.string.lbl_string_no),
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    cancelOrder(consultation)
                }

                override fun onNegativeButtonClick() {

                }
            })
    }

    companion object {
        /**
         * Takes no arguments, so the fragment needs no bundle; the profile ID is read from
         * AppPreferences when loading.
         */
        fun newInstance(): ConsultationHistoryFragment {
            return ConsultationHistoryFragment()
        }
    }
}
