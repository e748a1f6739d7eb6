/*
 * Shows a profile's lab test results in a list, seeded by any response passed to newInstance and
 * then refreshed from the repository each time the view is created. onCreateView builds the list
 * and adapter, shows any seeded items at once and then calls loadTests. A successful load replaces
 * the items, copies the update time into the seeded updater record and refreshes the status line.
 * An empty result shows a message whose button opens the appointment screen, and a failed load
 * shows a retry. Tapping an item opens its upload details unless its file is still being
 * transferred.
 */
package com.dranetor.consumer.growthchart

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.consultation.history.DoctorAppointmentFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.labtest.UploadLabResultFragment
import com.dranetor.consumer.phr.adapter.PhrTestAdapter
import com.dranetor.consumer.phr.model.PHRItem
import com.dranetor.consumer.phr.model.TestsResponse
import com.dranetor.consumer.phr.model.UpdatedBy
import com.dranetor.consumer.request.repository.PhrRepository
import com.dranetor.consumer.util.DateUtils2
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R

class PhrTestsFragment : BaseFragment() {
    /**
     * Min/max map from the seeded response; stays null when no response was given or it carried no
     * map.
     */
    private var minMaxMap: Map<Long, TestsResponse.MinMax>? = null
    /**
     * Updater record from the seeded response; a live load only overwrites its time, so without a
     * seeded record no status line is shown.
     */
    private var updatedBy: UpdatedBy? = null

    /**
     * Filled by newInstance before any view exists and replaced on each successful load.
     */
    private var testItems: List<PHRItem>? = null
    private lateinit var phrAdapter: PhrTestAdapter
    private lateinit var statusView: TextView
    private lateinit var emptyView: TEmptyView
    private lateinit var progressBar: ProgressBar
    private var profileId: String? = null

    /**
     * Hiding the empty view and showing the progress bar first means a retry from the error view
     * starts from the loading state again.
     */
    private fun loadTests() {
        setVisibility(emptyView, View.GONE)
        setVisibility(progressBar, View.VISIBLE)

        PhrRepository().fetchTests(profileId, object : PhrRepository.TestsCallback {
            override fun onTestsLoaded(response: TestsResponse) {
                // The callback can arrive after the fragment is detached, when reading resources
                // or views fails, so the result is dropped.
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    testItems = response.labsinvasive
                    phrAdapter.setItems(testItems)
                    // Only the time is copied, and only into an existing record; a missing time
                    // becomes 0, which updateStatusText treats as no status.
                    updatedBy?.updatedTime = response.updatedBy?.updatedTime ?: 0
                    updateStatusText()
                }
            }

            override fun onNoResults() {
                if (!isAdded) return
                setVisibility(progressBar, View.GONE)
                val title = resources.getString(R.string.msg_my_testresults_title)
                val body = resources.getString(R.string.msg_my_testresults_body)
                // Title and body are joined by a blank line and only the title's characters are
                // bolded, e.g. a 10-character title bolds indices 0 to 9.
                val spanned = SpannableString("$title\n\n$body")
                spanned.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, 0)
                val icon = context?.let { it -> ContextCompat.getDrawable(it, R.drawable.ic_empty_test_results) }
                val buttonText = resources.getString(R.string.button_my_testresults)
                emptyView.showEmpty(icon, spanned, buttonText) {
                    // The button replaces this screen in the same container with the appointment
                    // screen.
                    replaceScreen(R.id.rlayout_container, DoctorAppointmentFragment.newInstance())
                }
            }

            override fun onTestsError(exception: ResponseException) {
                if (isAdded) {
                    setVisibility(progressBar, View.GONE)
                    // Retry runs the whole load again, including resetting the progress and empty
                    // views.
                    emptyView.showError(exception.message) { loadTests() }
                }
            }
        })
    }

    private fun openItemDetails(item: PHRItem, position: Int) {
        if (isAdded) {
            val uploadDetails = item.fileUploadDetails
            // Any transfer state other than these three blocks the tap, while canceled and failed
            // uploads still open.
            if (uploadDetails != null && uploadDetails.state != TransferState.CANCELED && uploadDetails.state != TransferState.FAILED && uploadDetails.state != TransferState.COMPLETED) {
                // test result is still uploading, don't open details
                return
            }
            // uploaded, or not uploading, show details
            replaceScreen(R.id.rlayout_container, UploadLabResultFragment.create(profileId!!, item))
        }
    }

    private fun updateStatusText() {
        // The status line is only ever made visible here; with no items or an incomplete record it
        // keeps the visibility it already had.
        if (!testItems.isNullOrEmpty()) {
            updatedBy?.let { updatedBy ->
                if (updatedBy.updatedTime > 0 && !TextUtils.isEmpty(updatedBy.title) && !TextUtils.isEmpty(updatedBy.firstName) && !TextUtils.isEmpty(updatedBy.lastName)) {
                    setVisibility(statusView, View.VISIBLE)
                    val format = getString(R.string.lbl_phr_status)
                    // The format receives five arguments in order: the date as dd MMM yyyy, the
                    // "by" label, the title, the first name and the last name.
                    val text = String.format(
                        format,
                        DateUtils2.formatDate(updatedBy.updatedTime, "dd MMM yyyy"),
                        getString(R.string.lbl_by),
                        updatedBy.title,
                        updatedBy.firstName,
                        updatedBy.lastName
                    )
                    statusView.text = text
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        profileId = arguments?.getString("profileId")
        // The host activity must be a BaseActivity, or this cast throws.
        val activity = activity as BaseActivity
        activity.setupToolbarTitle(R.string.lbl_test_title)
        val rootView = inflater.inflate(R.layout.fragment_non_invasive, container, false)
        progressBar = rootView.findViewById(R.id.progressbar_tests)
        emptyView = rootView.findViewById(R.id.temptyview_retry)
        statusView = rootView.findViewById(R.id.textview_phr_status)
        phrAdapter = PhrTestAdapter(getActivity(), true)
        val listView = rootView.findViewById<RecyclerView>(R.id.recyclerview_non_invasive_test)
        listView.layoutManager = LinearLayoutManager(getActivity())
        listView.adapter = phrAdapter
        listView.context?.let { listView.addItemDecoration(DividerItemDecoration(it, DividerItemDecoration.VERTICAL)) }
        // Seeded items appear immediately, before loadTests replaces them; after the system
        // recreates the fragment the field is null again.
        phrAdapter.setItems(testItems)
        phrAdapter.setOnItemClickListener(object : PhrTestAdapter.OnItemClickListener {
            override fun onItemClick(item: PHRItem, position: Int) {
                openItemDetails(item, position)
            }
        })
        // Runs on every view creation, even when items were seeded.
        loadTests()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The profile id is also kept in the arguments for a fragment that the system recreates;
         * the seeded response is held in fields only.
         */
        fun newInstance(profileId: String, response: TestsResponse? = null): PhrTestsFragment {
            val phrTestsFragment = PhrTestsFragment()
            phrTestsFragment.profileId = profileId
            phrTestsFragment.arguments = Bundle().apply { putString("profileId", profileId) }
            phrTestsFragment.testItems = response?.labsinvasive
            phrTestsFragment.updatedBy = response?.updatedBy
            // The map is assigned only when the response carries one.
            response?.let {it -> it.minMaxPHRMap?.let { phrTestsFragment.minMaxMap = it } }

            return phrTestsFragment
        }
    }
}
