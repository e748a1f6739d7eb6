/*
 * Shows the cart of diagnostic tests or wellness services held in a WellBeingServiceResponse, lets
 * the user remove items, and drives the booking flow. The continue button goes through
 * proceedToBooking, which checks for a stored address and login state. It then opens login, opens
 * address selection, or goes straight to proceedToBookingInternal. That step may warn about items
 * without home collection before opening a slot sheet, whose callback passes the booked slots to
 * showPatientSelection. All fields are set only in create. Removals from both the list and the
 * booking overview change the shared wellBeingResponse, from which updateCartButton rebuilds
 * CartManager2 and the total.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.address.ui.AddressListFragment
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.cache.CartManager2
import com.dranetor.consumer.basket.payment.ServiceBookingOverviewFragment
import com.dranetor.consumer.defaultprofile.LoginDialogFragment
import com.dranetor.consumer.helpers.NumberUtils
import com.dranetor.consumer.helpers.setEnabledWithAlpha
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.dranetor.consumer.packages.model.SelectedPackageInfo
import com.dranetor.consumer.profile.model.Address
import com.dranetor.consumer.booking.BookingBuilder
import com.dranetor.consumer.booking.InvestigationPrices
import com.dranetor.consumer.category.adapter.CheckupActionListener
import com.dranetor.consumer.diagnostic.adapter.SelectedTestsAdapter
import com.dranetor.consumer.wellness.SlotBookingSheet
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R

class DiagnosticsCartFragment : BaseFragment() {
    /**
     * Holds the cart contents. BookingBuilder.removeService changes it in place, so the adapter,
     * the button total and CartManager2 all read it after removals.
     */
    private var wellBeingResponse: WellBeingServiceResponse? = null
    /**
     * Only zero versus non-zero matters here. Mode 0 prices with time argument 0 and asks for
     * login, while any other mode, e.g. 2, prices with 1 and asks for an address.
     */
    private var serviceMode: Int = 0
    /**
     * Captured once in create from the stored filter address, and compared with the pin of
     * whichever address the user picks later.
     */
    private var pinCode: String? = null
    private var patientId: String? = null
    private var selectedPackage: SelectedPackageInfo? = null
    private var showAddTests: Boolean = true
    /**
     * Nullable: only true selects the services path, while false and null both take the
     * diagnostics path with its home-collection check.
     */
    private var isServices: Boolean? = true


    /* ------------------------------------------------------------ */
    /*  Cart button                                                  */
    /* ------------------------------------------------------------ */

    @SuppressLint("SetTextI18n")
    private fun updateCartButton(view: View) {
        // Clearing first makes CartManager2 mirror the current list exactly; otherwise ids of
        // removed services would remain after a removal.
        CartManager2.getInstance().clear()

        wellBeingResponse?.serviceList?.forEach { service ->
            CartManager2.getInstance().add(service.serviceId)
        }

        val continueButton = view.findViewById<Button>(R.id.button_select_slots)

        // The condition is null when there is no response or list, as well as false when the list
        // is empty.
        setEnabledWithAlpha(continueButton, wellBeingResponse?.serviceList?.isNotEmpty())

        // The label is the continue text followed by the formatted net total. For example, mode 0
        // sums with arguments (list, 0, 0, 0) and mode 3 with (list, 1, 0, 0).
        continueButton.setText(
            "${getString(R.string.lbl_continue)} ${
                wellBeingResponse?.serviceList?.let { list ->
                    InvestigationPrices.sumNetPriceForTime(
                        list, if (serviceMode == 0) 0 else 1, 0, 0
                    )
                }?.let { NumberUtils.formatRupees(it) }
            }"
        )

    }

    /* ------------------------------------------------------------ */
    /*  Slot booking                                                 */
    /* ------------------------------------------------------------ */

    private fun openSlotBooking() {

        // Both branches produce a DiagnosticSlotSheet, so a single callback and screen replacement
        // below serve both paths.
        val slotBookingSheet: DiagnosticSlotSheet

        if (isServices == true) {
            // Wellness services
            slotBookingSheet = SlotBookingSheet.factory.newInstance(
                serviceMode,
                patientId,
                wellBeingResponse
            )

        } else {
            // Copy the response through JSON so the sheet works on its own instance
            val json = Gson().toJson(wellBeingResponse)
            // A Gson round trip through the TypeToken subclass yields a separate deserialized
            // object. A null response serializes to "null" and comes back as null.
            val newInstance: WellBeingServiceResponse? = Gson().fromJson(
                json,
                WellBeingResponseType().type
            )
            slotBookingSheet = DiagnosticSlotSheet.newInstance(
                true,
                serviceMode,
                patientId,
                newInstance
            )
        }

        // Whatever list of slot bookings the sheet reports is passed straight on to the overview
        // screen.
        slotBookingSheet.setBookingCallback(object : ResultCallback<List<SlotBookingDetails>> {
            override fun onResult(obj: List<SlotBookingDetails>) {
                showPatientSelection(obj)
            }
        })

        replaceScreen(R.id.rlayout_container, slotBookingSheet)
    }

    /* ------------------------------------------------------------ */
    /*  Address / Pincode                                            */
    /* ------------------------------------------------------------ */

    private fun openAddressSelection() {
        val fragment = AddressListFragment.newInstance()
        fragment.setListener(object : AddressListFragment.AddressSelectionListener {
            override fun onAddressSelected(address: Address) {
                // A missing pin on the chosen address counts as a mismatch, and so does any pin
                // when the stored pinCode was null.
                val isPinCodeSame = address.pinCode?.let {
                    it==pinCode
                } ?: false
                if (isPinCodeSame) {
                    proceedToBookingInternal()
                } else {
                    showPincodeMismatchDialog()
                }
            }

            // Cancelling address selection leaves the flow where it is, with no booking step.
            override fun onSelectionCancelled() {
            }
        }

        )
        replaceScreen(R.id.rlayout_container, fragment)
    }

    /**
     * Yes pops the back stack through popBackStackTo(2), and No reopens the address list. The user
     * can loop between the two until a matching pin is chosen or selection is cancelled.
     */
    private fun showPincodeMismatchDialog() {
        (activity as BaseActivity).showAlertInternal(
            getString(R.string.alert_pincode_mismatch),
            getString(R.string.msg_pincode_mismatch),
            getString(R.string.lbl_string_yes),
            getString(R.string.lbl_string_no),
            false,
            object : BaseActivity.DialogClickListener {
                override fun onPositiveButtonClick() {
                    popBackStackTo(2)
                }

                override fun onNegativeButtonClick() {
                    // User declined → open address list
                    openAddressSelection()
                }
            })
    }

    /* ------------------------------------------------------------ */
    /*  Booking flow validation                                      */
    /* ------------------------------------------------------------ */

    fun proceedToBookingInternal() {
        // Services bypass the home-collection check and go straight to the slot sheet.
        if (isServices == true) {
            openSlotBooking()
            return
        }
        // Collects the names of services with homeCollections == 0, each followed by a space. For
        // example, CBC (0) and Lipid (1) give "CBC ".
        var list = ""
        wellBeingResponse?.serviceList?.forEach { service ->
            if (service.homeCollections == 0) {
                list = "$list${service.serviceName} "
            }

        }
        // A non-empty name list fills the alert message. Yes still opens the slot sheet, and No
        // stays on the cart.
        if (list.isNotEmpty()) {
            (activity as BaseActivity).showCustomAlert(
                getString(R.string.lbl_alert),
                String.format(getString(R.string.err_msg_diagnostics_unavailable_for_booking), list),
                getString(R.string.lbl_string_yes),
                getString(R.string.lbl_string_no),
                object : BaseActivity.DialogClickListener {
                    override fun onPositiveButtonClick() {
                        openSlotBooking()
                    }

                    override fun onNegativeButtonClick() {}

                }
            )
        } else {
            openSlotBooking()
        }
    }

    /**
     * Reached only for mode 0 without a stored address. After login the first callback resumes at
     * proceedToBookingInternal, and the second callback does nothing.
     */
    private fun ensureLoggedIn() {
        if (AppPreferences.getInstance().isLoggedIn) {
            proceedToBookingInternal()
        } else {
            addScreenReset(
                R.id.rlayout_container,
                LoginDialogFragment.newInstance(
                    object : ResultCallback<Boolean> {
                        override fun onResult(success: Boolean) {
                            proceedToBookingInternal()
                        }
                    },
                    object : ResultCallback<Boolean> {
                        override fun onResult(data: Boolean) {}
                    }
                )
            )
        }
    }

    /* ------------------------------------------------------------ */
    /*  Fragment lifecycle                                           */
    /* ------------------------------------------------------------ */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setActionBarTitleText(getString(R.string.header_mycart))
        val view = inflater.inflate(R.layout.fragment_diagnostics_tests_cart, container, false)
        // The list is set up before the button, so the header and adapter already reflect the
        // response passed to create.
        setupSelectedList(view)

        view.findViewById<Button>(R.id.button_select_slots)
            .setOnClickListener {
                proceedToBooking()
            }
        view.findViewById<TextView>(R.id.textView_add_tests)
            .setOnClickListener {
                openAddTests()
            }
        // Hidden when create was called with showAddTest false.
        view.findViewById<TextView>(R.id.textView_add_tests)
            .visibility = if (showAddTests) View.VISIBLE else View.GONE
        // Called last, so CartManager2 and the button total match the list the first time the view
        // is shown.
        updateCartButton(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupSelectedList(container: View) {
        val header = container.findViewById<TextView>(R.id.textView_add_header)
        // The header text follows isServices, and as elsewhere a null value counts as tests.
        header.text = getString(
            if (isServices==true) R.string.lbl_selected_services
            else R.string.lbl_selected_tests
        )
        val adapter = SelectedTestsAdapter(true)

        val recyclerView = container.findViewById<RecyclerView>(R.id.recyclerView_selected_tests)
        recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setAdapter(adapter)
        // The adapter starts from the response's current list, with null for the second argument.
        adapter.updateData(wellBeingResponse?.serviceList, null)
        adapter.setListener(object : CheckupActionListener {
            override fun onItemAdded(service: CategoryItemResponse) {

            }

            // Removal first changes the shared response, then refreshes the whole list. Refreshing
            // the button from the root view recomputes the total, re-syncs CartManager2, and
            // disables continue once the list is empty.
            override fun onItemRemoved(service: CategoryItemResponse) {
                wellBeingResponse?.let {
                    BookingBuilder.removeService(it, service.serviceId)
                }

                adapter.notifyDataSetChanged()
                updateCartButton(container)
            }

            override fun onDetailsClicked(service: CategoryItemResponse) {
            }

        })

    }

    /* ------------------------------------------------------------ */
    /*  Continue button                                              */
    /* ------------------------------------------------------------ */

    private fun proceedToBooking() {

        // A missing preference or address gives addressId 0, which fails the check below.
        val address = AppPreferences.getInstance().doctorFilterPreference?.address
        val addressId = address?.addressId ?: 0L

        // If address selected and user logged in → directly book
        if (addressId > 0 && AppPreferences.getInstance().isLoggedIn) {
            proceedToBookingInternal()
            return
        }

        // Mode 0 asks for login, other modes for an address
        if (serviceMode == 0) {
            ensureLoggedIn()
        } else {
            openAddressSelection()
        }
    }

    private fun showPatientSelection(bookings: List<SlotBookingDetails>) {
        // The patient profile id comes from the first booking only, and is null when the list is
        // empty.
        val slotBookingDetails = bookings.firstOrNull()

        val fragment = ServiceBookingOverviewFragment.newInstance(
            slotBookingDetails?.patientProfileId,
            bookings,
            selectedPackage
        )

        fragment.setListener(object : CheckupActionListener {
            override fun onItemAdded(item: CategoryItemResponse) {

            }

            // Removals made on the overview screen also update this cart's response, keeping both
            // screens on the same contents.
            override fun onItemRemoved(item: CategoryItemResponse) {
                wellBeingResponse?.let {
                    BookingBuilder.removeService(it, item.serviceId)
                }
            }

            override fun onDetailsClicked(item: CategoryItemResponse) {
            }
        })

        replaceScreen(R.id.rlayout_container, fragment)
    }

    /**
     * This subclass captures the generic type so that Gson.fromJson can deserialize the copy.
     */
    private class WellBeingResponseType :
        TypeToken<WellBeingServiceResponse?>()


    private fun openAddTests() {
        /**
         * Services return through dismissOrPop, while tests open the category list with the same
         * mode and response.
         */
        if (isServices == true) {
            dismissOrPop()
        } else
            replaceScreen(
                R.id.rlayout_container,
                TestListByCategoryFragment.create(serviceMode, wellBeingResponse)
            )
    }


    companion object {
        /**
         * The isServices parameter defaults to false while the field itself defaults to true, so
         * callers get the diagnostics path unless they pass true. The pin is read here once and
         * not refreshed later.
         */
        fun create(
            showAddTest: Boolean = true,
            isServices: Boolean? = false,
            serviceMode: Int = 0,
            patientId: String? = null,
            selectedPackage: SelectedPackageInfo? = null,
            wellBeingResponse: WellBeingServiceResponse?
        ): DiagnosticsCartFragment {
            return DiagnosticsCartFragment().apply {
                this.showAddTests = showAddTest
                this.isServices = isServices
                this.serviceMode = serviceMode
                this.patientId = patientId
                this.selectedPackage = selectedPackage
                this.wellBeingResponse = wellBeingResponse
                this.pinCode =
                    AppPreferences.getInstance().doctorFilterPreference?.address?.pinCode

            }
        }
    }
}
