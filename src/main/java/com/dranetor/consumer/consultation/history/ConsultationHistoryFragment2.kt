/*
 * Shows the consultation history for the profile in AppPreferences as a paged list, and lets the
 * user open or download each consultation's advice PDF. Loading starts in onCreateView and
 * continues from the scroll listener. Each request goes through BookingSubmitter with the
 * adapter's current item count as the offset, and the result comes back through the
 * ConsultationHistoryView callbacks onConsultationsLoaded, onLoadComplete or onError. The
 * isLoading flag is set before a request and cleared by those callbacks, so only one request runs
 * at a time. A download listener, attached on resume, redraws the list as downloads progress.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.R.id as ConsumerId
import com.dranetor.consumer.adapter.ConsultationHistoryAdapter
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.FileUrlUtils
import com.dranetor.consumer.helpers.changeVisibility
import com.dranetor.consumer.hsservices.doctor.model.ConsultationHistoryResponse
import com.dranetor.consumer.labtest.PdfViewerFragment
import com.dranetor.consumer.services.wellbeing.BookingSubmitter
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.widget.DividerItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import java.util.Collections
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser
import lib.download.core.listener.DownloadStatus

class ConsultationHistoryFragment2 : BaseFragment(), BookingSubmitter.ConsultationHistoryView {

    companion object Factory {
        fun newInstance(): ConsultationHistoryFragment2 {
            return newInstanceWithIds()
        }

        /**
         * Stores the ids both in fields and in the arguments bundle. onCreateView reads them back
         * from the arguments, so the bundle is the copy that counts. A historyId of 0, the
         * default, selects the full history rather than a single entry.
         */
        fun newInstanceWithIds(historyId: Long = 0, historyType: Long = 0): ConsultationHistoryFragment2 {
            val fragment = ConsultationHistoryFragment2()
            fragment.historyId = historyId
            fragment.historyType = historyType
            fragment.arguments = Bundle().apply { putLong("historyId", historyId); putLong("historyType", historyType) }
            return fragment
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: TEmptyView
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    private var adapter: ConsultationHistoryAdapter = ConsultationHistoryAdapter()
    /**
     * Accumulates every page received so far and is handed to the adapter whole after each page.
     * Its size decides whether a load shows the full-screen progress bar or only the list footer.
     */
    private val consultations: ArrayList<ConsultationHistoryResponse> = arrayListOf()

    private var historyId: Long = 0
    private var historyType: Long = 0
    /**
     * Stops loadConsultations from starting a second request while one is outstanding. It is
     * cleared only by onConsultationsLoaded, onLoadComplete and onError.
     */
    private var isLoading: Boolean = false

    /**
     * Refreshes the whole list when a download starts, progresses, pauses or completes, so rows
     * can reflect each file's state. The isAdded checks skip the refresh once the fragment is
     * detached. A failed download is reported in a snackbar on the coordinator layout.
     */
    private val downloadListener = object : DownloadStatus {
        override fun onTaskCompleted(task: DownloadTask?) {
            if (isAdded) adapter.notifyDataSetChanged()
        }

        override fun onTaskPaused(task: DownloadTask?) {
            if (isAdded) adapter.notifyDataSetChanged()
        }

        override fun onTaskQueued(task: DownloadTask?) {
        }

        override fun onTaskStarted(task: DownloadTask?) {
            if (isAdded) adapter.notifyDataSetChanged()
        }

        override fun onTaskCancelled(task: DownloadTask?) {

        }

        override fun onTaskProgress(task: DownloadTask?, persent: Float, downloadSpeed: Long) {
            if (isAdded) adapter.notifyDataSetChanged()
        }

        override fun onTaskFailed(url: String, task: DownloadTask?, failReason: DownloadStatus.DownloadError) {
            val snackbar = Snackbar.make(coordinatorLayout,
                R.string.msg_download_failed, Snackbar.LENGTH_LONG)
            snackbar.show()
        }

    }

    /**
     * Opens a PDF already on the device in PdfViewerFragment. Otherwise, when the item has a URL,
     * it downloads the full file URL with the session token and redraws the list so the row can
     * show the pending download. An item with neither does nothing.
     */
    private fun openConsultationPdf(item: ConsultationHistoryResponse) {
        if (item.isPDFDownloaded) {
            replaceScreen(R.id.rlayout_container, PdfViewerFragment.newInstance(item.advisePDFPath))
        }
        else if (item.advisePdfUrl != null) {
            FileUrlParser.download(item.advisePdfUrl?.let { FileUrlUtils.buildFileUrl(it) },
                AppPreferences.getInstance().sessionToken)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The offset passed is the adapter's item count, so each call asks for the entries after those
     * already shown. When items exist, only the footer spinner is shown; on the first load the
     * full progress bar replaces the empty view instead.
     */
    private fun loadConsultations() {
        if (isLoading) return

        isLoading = true

        if (consultations.size > 0) {
            adapter.setShowLoadingFooter(true)
        } else {
            progressBar.changeVisibility(View.VISIBLE)
            emptyView.changeVisibility(View.GONE)
        }

        val submitter = BookingSubmitter()
        // A positive historyId requests one history entry by id and type; otherwise the whole
        // history for the stored profile is requested.
        if (historyId > 0) {
            submitter.getConsultationHistoryById(AppPreferences.getInstance().profileID, historyId, historyType, adapter.getItemCount(),this)
        } else {
            submitter.getConsultationHistory(AppPreferences.getInstance().profileID, adapter.getItemCount(), this)
        }
    }

    private fun onRetryClick(view: View) {
        loadConsultations()
    }

    private fun showEmptyState() {
        progressBar.changeVisibility(View.GONE)
        val headerTitle = resources.getString(R.string.msg_my_consultations_title)
        val headerText = resources.getString(R.string.msg_my_consultations_body)
        // The title and body are joined with a blank line, and the bold span covers only the
        // title. For example, a 10-character title is bold over indexes 0 to 10, and the body
        // stays normal weight.
        val emptyText = SpannableString(headerTitle + "\n\n" + headerText)
        emptyText.setSpan(StyleSpan(Typeface.BOLD), 0, headerTitle.length, 0)
        emptyView.showEmpty(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_empty_consultations)
        }, emptyText, resources.getString(R.string.lbl_book_consultation)) { view -> onBookClick(view) }
    }

    private fun onBookClick(view: View) {
        replaceScreen(R.id.rlayout_container, DoctorAppointmentFragment.newInstance())
    }

    override fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        when (requestCode) {
            30821 -> if (PermissionConstants.PERMISSION_EXTERNAL_STORAGE.size == permissions.size) {

            }
        }
    }

    /**
     * The retry view is shown only when nothing has been loaded. With rows already on screen, the
     * error just hides the footer and resets isLoading, so the next downward scroll to the end
     * tries again.
     */
    override fun onError(exception: ResponseException) {
        if (isAdded) {
            if (adapter.getItemCount() == 0) {
                progressBar.changeVisibility(View.GONE)
                emptyView.showRetry(exception.message) { view -> onRetryClick(view) }
            }

            adapter.setShowLoadingFooter(false)
            isLoading = false
        }
    }

    /**
     * Marks the end of paging: removing the scroll listener stops further loads. If the list is
     * still empty at this point, the empty state with its booking action is shown.
     */
    override fun onLoadComplete() {
        if (isAdded) {
            val count = adapter.getItemCount()
            if (count == 0) {
                showEmptyState()
            }

            progressBar.changeVisibility(View.GONE)
            adapter.setShowLoadingFooter(false)
            isLoading = false

            recyclerView.removeOnScrollListener(scrollListener)
        }
    }

    override fun onConsultationsLoaded(responseList: List<ConsultationHistoryResponse>) {
        if (isAdded) {
            // Each page is sorted on its own before being appended, so the order holds within a
            // page but not across pages.
            Collections.sort(responseList)
            consultations.addAll(responseList)
            adapter.setItems(consultations)
            progressBar.changeVisibility(View.GONE)
            isLoading = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read from the arguments so the ids survive the fragment being recreated.
        historyId = requireArguments().getLong("historyId")
        historyType = requireArguments().getLong("historyType")
        val view = inflater.inflate(R.layout.fragment_my_consultation_history, container, false)

        if (historyId > 0) {
            (activity as BaseActivity).setupToolbarTitle(R.string.title_my_consultations)
        }

        progressBar = view.findViewById(ConsumerId.progressbar_consultation_history)
        emptyView = view.findViewById(ConsumerId.temptyview_retry)
        coordinatorLayout = view.findViewById(ConsumerId.coordinator_layout)

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView = view.findViewById<RecyclerView>(ConsumerId.recycler_view_my_consultation_history).apply {
            setLayoutManager(layoutManager)
            addItemDecoration(DividerItemDecoration(requireActivity()))
            setAdapter(this@ConsultationHistoryFragment2.adapter)

            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val size = this@ConsultationHistoryFragment2.adapter.getItemCount()
                    if (size == 0) {
                        return
                    }

                    if (dy > 0) { // if scrolling down
                        val visibleItemCount = layoutManager.childCount
                        val totalItemCount = layoutManager.itemCount
                        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        // Loads the next page once the last item is in view. For example, with 10
                        // items, the first visible at position 6 and 4 children visible, 6 + 4 >=
                        // 10 triggers a load. Repeated triggers while a request is running are
                        // absorbed by isLoading.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                            loadConsultations()
                        }
                    }
                }
            }
            addOnScrollListener(scrollListener)
            this@ConsultationHistoryFragment2.adapter.setListener(object : ConsultationHistoryAdapter.ConsultationActionListener {
                override fun onItemClick(item: ConsultationHistoryResponse) {
                }

                override fun onDownloadClick(item: ConsultationHistoryResponse) {
                    // Opening or downloading needs external storage permission. Without it,
                    // permission is requested with code 30821, the code onPermissionsResult
                    // matches on.
                    if ((activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE)) {
                        openConsultationPdf(item)
                    } else {
                        (activity as BaseActivity).requestPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE,
                            getString(R.string.rationale_external_storage_permissions),
                            30821
                        )
                    }
                }

            })
        }
        // Loads only when the list is empty, so recreating the view of an instance that already
        // holds entries does not fetch the first page again.
        if (consultations.size == 0) {
            loadConsultations()
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        FileUrlParser.removeListener(downloadListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The listener is added on every resume and removed only in onDestroy.
        FileUrlParser.addListener(downloadListener)
        logEvent("View Completed Consultation")
    }

}
