/*
 * Shows one screen of a diagnostic slot booking that may be split over several screens, numbered
 * by position up to count. On view creation it hides the provider details and binds the test title
 * and covered tests meant for this screen. When slots arrive it stores the returned categories and
 * shows any server note in an alert. Only the first screen applies the night-fasting time limit,
 * and each screen builds the next one with position plus one and the same shared booking state.
 */
package com.dranetor.consumer.diagnostic.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.basket.model.SlotBookingDetails
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.setVisibleOrGone
import com.dranetor.consumer.hsservices.model.CategoryItemResponse
import com.dranetor.consumer.hsservices.model.CategoryOfFamilyMember
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse
import com.vijayadiagnostic.app.R

open class SlotDetailsFragment : WalkInSlotFragment() {

    /** 1-based screen of a booking that spans count screens (post-prandial tests last). */
    protected var position: Int = 1

    /**
     * Total number of screens for the booking; position == count marks the last screen, which
     * lists the post-prandial tests.
     */
    protected var count: Int = 1

    /** Server note shown with the slots; carried to the next screen. */
    protected var additionalInfo: String? = null

    /**
     * A missing selected slot, or a null time, counts as 0 and so always passes; only a slot later
     * than the limit with a night-fasting member is refused.
     */
    private fun isFastingSlotAllowed(): Boolean {
        val isNightFastingTest =
            categoryMembers?.any { it.test.nightFastingRequired } == true
        // Night-fasting tests may not be booked in a slot later than this time
        return !(isNightFastingTest && getSelectedSlot()?.time ?: 0L > 23400000L)
    }

    private fun bindTestsCovered(
            view: View,
            categoryItems: List<CategoryItemResponse>
    ) {
        // With count 2 and items A (post-prandial) and B, screen 1 lists B and screen 2 lists A; a
        // single screen lists both.
        val filteredItems = if (count > 1) {
            if (position == count)
                categoryItems.filter { it.postPrandialCollection }
            else
                categoryItems.filter { !it.postPrandialCollection }
        } else categoryItems
        // If the filter leaves nothing for this screen, all items are listed rather than an empty
        // text; null names are dropped and the rest joined with ", ".
        val items = if (filteredItems.isNotEmpty()) filteredItems else categoryItems
        view.findViewById<TextView>(R.id.text_view_tests_covered_info).text =
                items.map { it.serviceName }.filterNotNull().joinToString()
    }

    private fun bindTestDetailsTitle(view: View, categoryItems: List<CategoryItemResponse>) {
        val isFastingTest = categoryItems.any { it.nightFastingRequired }
        val isPostPrandialTest = categoryItems.any { it.postPrandialCollection }
        var title: String? = null
        if (isFastingTest)
            title = getString(R.string.lbl_fasting_test)
        // Fasting and post-prandial with count 1 gives both labels joined; with count 2, screen 1
        // keeps the fasting label (or null if not fasting) and screen 2 shows only the
        // post-prandial label.
        if (isPostPrandialTest) {
            title = if (count > 1) {
                if (position == count)
                    getString(R.string.lbl_post_parandial_test)
                else
                    title
            } else if (count == 1) {
                listOf(title, getString(R.string.lbl_post_parandial_test)).filterNotNull()
                        .joinToString()
            } else title
        }
        view.findViewById<TextView>(R.id.textview_test_details_title).text = title
        // Visibility depends only on the two flags, not on whether a title was chosen.
        view.findViewById<TextView>(R.id.textview_test_details_title).setVisibleOrGone(
                isFastingTest || isPostPrandialTest
        )
    }

    private fun bindServiceDetails(view: View) {
        // Entries with an empty or null service name are skipped; if serviceList is null neither
        // the title nor the test list is bound.
        wellBeingServiceResponse.serviceList?.let {
            val tests = arrayListOf<CategoryItemResponse>()
            it.forEach { value ->
                if (!TextUtils.isEmpty(value.serviceName)) {
                    tests.add(value)
                }
            }
            bindTestDetailsTitle(view, tests)
            bindTestsCovered(view, tests)
        }
    }

    override fun onSlotsFetched(response: POCSlotItemResponse) {
        // Skips all work once the fragment is detached, since getString-based binding and the
        // activity cast need it attached.
        if (isAdded) {
            hideSlotDetails()
            super.onSlotsFetched(response)
            // The alert uses the response's own additionalInfo, not the field passed in through
            // create.
            categories = response.serviceList
            response.additionalInfo?.let {
                (activity as BaseActivity).showOkAlert(it)
            }
        }

    }

    override fun canBookSlot(): Boolean {
        // Later screens skip the fasting check and always allow booking.
        return if (position == 1) {
            isFastingSlotAllowed()
        } else {
            true
        }
    }

    override fun createNextFragment(): BaseFragment {
        return Factory.create(
                minVacantSlots = minVacantSlots,
                additionalInfo = additionalInfo,
                wellBeingServiceResponse = wellBeingServiceResponse,
                position = position + 1,
                count = count,
                categoryMembers = categoryMembers,
                slotBookings = slotBookings
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Provider details are hidden here because this screen shows test details instead.
        setVisibility(view.findViewById<View>(R.id.item_layout_doc_poc_details), View.GONE)
        bindServiceDetails(view)
    }

    override fun setupSlotAdapter() {
        super.setupSlotAdapter()
        // Shown after the parent has set up the slot adapter.
        view?.findViewById<Button>(R.id.button_book_appointment_with_slot)?.setVisibleOrGone(true)
    }

    companion object Factory {
        @JvmStatic
        fun create(
                minVacantSlots: Int = 1,
                additionalInfo: String? = null,
                wellBeingServiceResponse: WellBeingServiceResponse,
                position: Int? = 1,
                count: Int? = 1,
                categoryMembers: List<CategoryOfFamilyMember>? = null,
                slotBookings: List<SlotBookingDetails>? = null
        ): SlotDetailsFragment {
            val fragment = SlotDetailsFragment()
            fragment.minVacantSlots = minVacantSlots
            fragment.additionalInfo = additionalInfo
            // A null position or count falls back to 1, so a booking with no count passed is a
            // single screen.
            fragment.position = position ?: 1
            fragment.count = count ?: 1
            fragment.wellBeingServiceResponse = wellBeingServiceResponse
            fragment.categoryMembers = categoryMembers
            fragment.slotBookings = slotBookings
            return fragment
        }

    }
}
