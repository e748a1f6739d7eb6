/*
 * Shows a user's test reports in a list, loads them through ReportManager and handles its success,
 * empty and failure callbacks. A fetch is guarded by the loading flag. A filter change during a
 * fetch sets refetchPending, so restartIfStale drops the stale result and starts a new fetch.
 * Before reports reach the adapter, they get local download paths from FileUrlParser and pending
 * uploads from PrescriptionUploadService. Later download and upload events update the same reports
 * list in place. Tapping a report opens a multi-file screen, a PDF viewer or the file itself
 * through openFile.
 */
package com.dranetor.consumer.labtest

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.toolbox.NetworkImageView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.constants.ImageUrls
import com.dranetor.consumer.consultation.history.DoctorAppointmentFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.growthchart.GrowthChartFragment
import com.dranetor.consumer.helpers.AppActions
import com.dranetor.consumer.helpers.FileUrlUtils
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.phr.model.PHRItem
import com.dranetor.consumer.phr.model.TestsResponse
import com.dranetor.consumer.reports.adapter.PhrItemsAdapter
import com.dranetor.consumer.reports.adapter.TestReportAdapter
import com.dranetor.consumer.reports.api.presenter.ReportManager
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.reports.model.UserReport
import com.dranetor.consumer.service.PrescriptionUploadService
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.PdfViewerFragment
import com.dranetor.consumer.widget.SpacingItemDecoration
import com.dranetor.consumer.widget.temptyview.TEmptyView
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser

/**
 * Set up through Factory.create, which sets showTitle, profileId, reportTypes, uploading and the
 * first filter before onCreateView runs. profileId is lateinit and initFilter reads it, so an
 * instance built any other way throws when its view is created.
 */
class ReportListFragment : BaseFileTransferFragment(), ReportManager.ReportsListener {
    private var reportTypes: Array<Int>? = null
    /**
     * Upload mode: passed to the adapter, hides the filter button and the banner, and switches the
     * empty message to the upload text.
     */
    private var uploading:Boolean = false
    /**
     * True from the start of a fetch until restartIfStale runs in whichever callback answers it;
     * fetchReports ignores calls while it is set.
     */
    private var loading = false
    /**
     * Set when the filter changes during a fetch, so the answer to the old filter is thrown away
     * and a new fetch starts.
     */
    private var refetchPending = false
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var bottomImageView: NetworkImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var retryEmptyView: TEmptyView
    private lateinit var reportsAdapter: TestReportAdapter
    private lateinit var profileId: String
    private var showTitle = false
    private lateinit var recyclerViewReports: RecyclerView
    private lateinit var scrollListener: ReportScrollListener

    /**
     * Holds every report the adapter shows. fetchReports(true) and filter changes clear it, and
     * the download and upload callbacks search it by file URL or report id.
     */
    private val reports = arrayListOf<UserReport>()
    /**
     * Profile filter sent with each fetch. Empty means no profile is selected; Factory.create
     * seeds it when profileId differs from the stored profile.
     */
    private var selectedProfileIds = mutableListOf<String>()

    /**
     * Prepares a page of reports in place and appends it. File URLs are rebuilt and matched to
     * finished downloads, and pending uploads are attached as extra files.
     */
    private fun addReports(newList: List<UserReport>) {
        val builder = PrescriptionUploadService.getInstance()
        newList.forEach { userReport ->
            userReport.fileUrlList?.forEach { fileInfo ->
                // content type 6 is shown in the PDF viewer and gets no local file
                if (fileInfo.contentType != 6) {
                    fileInfo.fileUrl = FileUrlUtils.buildFileUrl(fileInfo.fileUrl)
                    FileUrlParser.parse(fileInfo.fileUrl)?.let {
                        // status 5: the file is available locally
                        if (it.status == 5) {
                            fileInfo.filePath = it.filePath
                        }
                    }
                }
            }
            // Each pending upload for this report becomes a FileInfo flagged isForUploading; a
            // report with a null fileUrlList gets none, since run is skipped on null.
            val uploads  = builder.getUploadsById(userReport.reportId)
            uploads?.forEach { uploadInfo ->
                userReport.fileUrlList?.run {
                    val fileInfo = FileInfo()
                    fileInfo.fileName = uploadInfo.fileName
                    fileInfo.filePath = uploadInfo.localFilePath
                    fileInfo.contentType = uploadInfo.fileType
                    fileInfo.isForUploading = true
                    add(fileInfo)
                }
            }
        }

        // Appends rather than replaces, so a fresh list needs reports cleared first, as
        // fetchReports(true) does.
        reports.addAll(newList)
        reportsAdapter.setItems(reports)
        // The booking banner shows only when reports exist and the screen is not in upload mode.
        setVisibility(bottomImageView, if(hasReports()) View.VISIBLE else View.GONE)
    }

    private fun setupAdapterListeners() {
        reportsAdapter.setListener(object : PhrItemsAdapter.PhrItemListener {
            override fun onTestSelected(item: PHRItem) {
                val testsResponse = TestsResponse()
                // The chart screen receives the item's own range limits wrapped in a
                // TestsResponse.MinMax.
                val minMax= testsResponse.MinMax()
                minMax.maximumValue=item.maxRangeValue
                minMax.minimumValue=item.minRangeValue
                replaceScreen(
                    R.id.rlayout_container,
                    GrowthChartFragment.FACTORY.newInstance(
                        profileId = item.profileId,
                        phrItem = item,
                        table = minMax
                        )
                )
            }
        })

        reportsAdapter.setSelectListener(object : ResultCallback<UserReport> {
            override fun onResult(data: UserReport) {
                // Two or more files open the multi-file screen. With one file, content type 6
                // opens the PDF viewer on its URL, and any other type goes to openFile.
                val fragment = if ((data.fileUrlList?.size ?: 0) > 1) {
                    MultipleReportFilesFragment.newInstance(data)
                } else { data.fileUrlList?.firstOrNull()?.let {
                    if (it.contentType == 6) {
                        PdfViewerFragment.create(getString(R.string.lbl_report), downloadUrl = it.fileUrl)
                    }
                    else {
                        openFile(it)
                        // Leaves onResult so no screen is replaced; a null or empty file list also
                        // returns, through the elvis branch, and the tap does nothing.
                        return
                    }
                } ?: return
                }
                replaceScreen(R.id.rlayout_container, fragment)
            }
        })
    }

    @SuppressLint("RestrictedApi")
    private fun fetchReports(reset: Boolean) {
        if (loading)
            return

        loading = true
        if (reset) {
            reports.clear()
            reportsAdapter.clearItems()
        }
        // The spinner shows only while the list is empty, so rows already shown stay visible
        // during a fetch.
        if (reportsAdapter.itemCount <= 0) {
            setVisibility(progressBar, View.VISIBLE)
            setVisibility(retryEmptyView, View.GONE)
        }
        // The answer arrives in onSuccess, onEmpty or onFailure, and each of these clears loading
        // through restartIfStale.
        ReportManager().fetchUserReports(selectedProfileIds,reportTypes, this)
    }

    private fun initViews(view: View) {
        coordinatorLayout = view.findViewById(R.id.coordinator_layout)
        bottomImageView = view.findViewById(R.id.imageView_test_reports)
        bottomImageView.setOnClickListener{
            trackEvent("Book From Test History", "Button Click")
            // Books for the fragment's own profileId, whatever profiles the filter currently
            // selects.
            replaceScreen(R.id.rlayout_container,DoctorAppointmentFragment.newInstance(profileId = profileId))

        }
        bottomImageView.setImageUrl(ImageUrls.reportsBannerUrl, HSApplication.getInstance().imageLoader)
        progressBar = view.findViewById(R.id.progress_bar)
        retryEmptyView = view.findViewById(R.id.temptyview_retry)

        // Reads uploading, so Factory.create must set it before the view is created.
        reportsAdapter = TestReportAdapter(uploading)
        val itemSpacing = resources.getDimension(R.dimen.content_top_margin_vertical)
        recyclerViewReports = view.findViewById<RecyclerView>(R.id.recyclerview_reports).apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(SpacingItemDecoration(itemSpacing))
            adapter=reportsAdapter
        }

        scrollListener = ReportScrollListener()
        recyclerViewReports.addOnScrollListener(scrollListener)

        setupAdapterListeners()
    }

    private fun initFilter(view:View){
        val countTextView = view.findViewById<TextView>(R.id.textview_filter_count)
        var fabVisibility=View.GONE
        // The filter button shows only outside upload mode and only when profileId equals the
        // stored profile.
        if(!uploading){
            val userId=AppPreferences.getInstance().profileID
            if(userId.equals(profileId)){
                fabVisibility=View.VISIBLE
            }

        }
        setVisibility(view.findViewById<FloatingActionButton>(R.id.fab_test_reports), fabVisibility)
        view.findViewById<FloatingActionButton>(R.id.fab_test_reports)
            .setOnClickListener {
                val filterDialog = TestReportFilterDialog.FACTORY.newInstance(selectedProfileIds)
                filterDialog.setListener(object : TestReportFilterDialog.FilterListener {
                    override fun onFilterApplied(selectedProfileIdList: List<String>) {
                        reports.clear()
                        // Example: the filter changes while a fetch runs. fetchReports below
                        // returns at its loading guard, and when the old answer arrives
                        // restartIfStale sees this flag, discards the answer and fetches again
                        // with the new selectedProfileIds.
                        if (loading) refetchPending = true
                        selectedProfileIds = selectedProfileIdList.toMutableList()
                        if (!selectedProfileIds.isEmpty()) {
                            setVisibility(countTextView, View.VISIBLE)
                            countTextView.text = selectedProfileIds.size.toString()
                        } else {
                            setVisibility(countTextView, View.GONE)
                        }
                        fetchReports(true)
                    }
                })
                // The dialog is shown only while a fragmentManager is present; otherwise the tap
                // does nothing.
                fragmentManager?.let {
                    filterDialog.show(
                        it,
                        TestReportFilterDialog::class.java.canonicalName
                    )
                }
            }
    }

    private fun hasReports(): Boolean{
       return reports.isNotEmpty()&&!uploading
    }

    /**
     * Runs first in every fetch callback. It clears loading before refetching, because
     * fetchReports would otherwise return at its guard.
     */
    private fun restartIfStale(): Boolean {
        loading = false
        if (!refetchPending) return false
        refetchPending = false
        // Returns true even when detached, so the caller still discards the stale result without
        // fetching.
        if (isAdded) fetchReports(true)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_report_list, container, false)
        if (showTitle) {
            (activity as BaseActivity).setupToolbarTitle(R.string.lbl_test_reports)
        }
        initViews(view)
        initFilter(view)
        // Needs reportsAdapter from initViews, and each new view starts from an empty list.
        fetchReports(true)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the download listener added in onResume and the upload listener added in
        // onSuccess.
        FileUrlParser.removeListener(getDownloadListener())
        PrescriptionUploadService.getInstance().removeListener(uploadListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onEmpty() {
        // A discarded answer leaves the view untouched, since a new fetch is already running.
        if (restartIfStale()) return
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            // The scroll listener is removed when the fetch comes back empty.
            recyclerViewReports.removeOnScrollListener(scrollListener)
            loading = false
            reportsAdapter.notifyDataSetChanged()
            if (reportsAdapter.itemCount == 0) {
                val emptyMsgBuilder: SpannableString
                val headerStr:String
                if (uploading) {
                    headerStr = "";
                    emptyMsgBuilder = SpannableString(resources.getString(R.string.msg_upload_report_body))
                } else {
                    headerStr = resources.getString(R.string.msg_my_consultations_title)
                    val bodyStr = resources.getString(R.string.msg_my_consultations_body)
                    emptyMsgBuilder = SpannableString("${headerStr}\n\n${bodyStr}")

                }
                // The bold span covers exactly the header: with a 5-character header, characters 0
                // to 4 are bold. In upload mode the header is empty, so the span has length zero.
                emptyMsgBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, headerStr.length, 0)

                // With no context the drawable is null and setContent receives null.
                val drawable = context?.let {
                    AppActions.getDrawable(it, R.drawable.ic_health_record_locker_45)
                }
                retryEmptyView.setContent(drawable, emptyMsgBuilder)
                retryEmptyView.setShowIcon(true)
            }

        }
    }

    override fun onFailure(error: ResponseException) {
        if (restartIfStale()) return
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            loading = false
            reportsAdapter.notifyDataSetChanged()
            // The retry view appears only when nothing is listed; with rows present, a failure
            // only hides the spinner.
            if (reportsAdapter.itemCount == 0) {
                retryEmptyView.showError(error.message) {
                    fetchReports(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and removed only in onDestroy.
        FileUrlParser.addListener(getDownloadListener())
        trackEvent("View Test History")
    }

    override fun onSuccess(report: List<UserReport>) {
        if (restartIfStale()) return
        if (isAdded) {
            setVisibility(progressBar, View.GONE)
            // Called before loading is cleared, so the reports list changes before any new fetch
            // can start.
            addReports(report)
            loading = false
            // Registered only after a successful load, once reports exist to match uploads
            // against.
            PrescriptionUploadService.getInstance().addListener(uploadListener)
        }
    }

    companion object Factory {
        fun create(
            showTitle: Boolean = false,
            profileId: String = AppPreferences.getInstance().profileID,
            reportType: Array<Int>,
            isUploadEnable: Boolean = false
        ): ReportListFragment {
            return ReportListFragment().apply {
                this.showTitle = showTitle
                this.profileId = profileId
                this.reportTypes = reportType
                this.uploading=isUploadEnable

                // Viewing a profile other than the stored one pre-selects it in the filter, so the
                // first fetch is limited to that profile.
                if(!profileId.equals(AppPreferences.getInstance().profileID)){
                    this.selectedProfileIds.add(this.profileId)
                }

            }
        }
    }

    class ReportScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        }
    }

    override fun onUploadChanged(uploadInfo: UploadInfo) {
        // Matches by report id; when no report matches, updateFileState receives null.
        val report = reports.firstOrNull { it.reportId == uploadInfo.id }
        updateFileState(report, uploadInfo)
    }

    override fun notifyAdapter(downloadInfo: DownloadTask?) {
        // Only a task with status 5 copies its filePath, into the first file with the same URL in
        // each report; other tasks change no data.
        downloadInfo?.takeIf { it.status == 5 }?.let { new ->
            reports.forEach { report ->
                report.fileUrlList?.firstOrNull { it.fileUrl == new.fileUrl }?.let { it.filePath = new.filePath }
            }
        }
        // Runs on every call, including a null task or one not finished.
        reportsAdapter.notifyDataSetChanged()
    }

    override fun onDownloadFailed(errMessage: String) {
        // Anchored to coordinatorLayout from initViews, so it relies on the view having been
        // created.
        Snackbar.make(coordinatorLayout, errMessage, Snackbar.LENGTH_LONG).show()
        reportsAdapter.notifyDataSetChanged()
    }
}
