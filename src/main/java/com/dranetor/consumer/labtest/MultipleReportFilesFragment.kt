/*
 * Lists the files of one UserReport and opens each one either in a web view or through openFile.
 * Rows update as downloads finish and as uploads for this report change. The report comes from
 * newInstance, or is parsed back from its JSON argument when the system recreates the fragment.
 * The upload listener is added in onCreateView and the download listener in onResume, and both are
 * removed only in onDestroy.
 */
package com.dranetor.consumer.labtest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.display.ProfileNameUtils
import com.dranetor.consumer.reports.adapter.FileDownloadAdapter
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.reports.model.UserReport
import com.dranetor.consumer.service.PrescriptionUploadService
import com.dranetor.consumer.app.ui.WebViewFragment
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser

class MultipleReportFilesFragment : BaseFileTransferFragment() {

    /**
     * The adapter lives as long as the fragment, so each new view reattaches the same instance and
     * hands it the report's list again.
     */
    private val adapter = FileDownloadAdapter()
    private lateinit var userReport: UserReport
    /**
     * Anchor for the snackbar in onDownloadFailed; it is reassigned on every onCreateView.
     */
    private lateinit var linearLayout: LinearLayout

    companion object {

        /**
         * The report is set on a field and kept in the arguments, from which a fragment that the
         * system recreates takes it back.
         */
        fun newInstance(userReport: UserReport): MultipleReportFilesFragment {
            val fragment = MultipleReportFilesFragment()
            fragment.userReport = userReport
            // The key must match the one read back in onCreateView.
            fragment.arguments = Bundle().apply { putString("userReport", Gson().toJson(userReport)) }
            return fragment
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fresh instance keeps the report set by newInstance. Only a recreated one, whose field
        // is empty, parses it from the arguments, and requireArguments throws if there are none.
        if (!this::userReport.isInitialized) {
            userReport = Gson().fromJson(requireArguments().getString("userReport"), UserReport::class.java)
        }
        (activity as BaseActivity).setupToolbarWithTitle(
            ProfileNameUtils.getDisplayName(userReport)
        )
        val view = inflater.inflate(R.layout.fragment_multiple_report_files, container, false)
        linearLayout = view.findViewById(R.id.layout_multiple_files)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_reports)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
        // Items come straight from userReport.fileUrlList, so setting filePath on those entries in
        // notifyAdapter changes what the adapter shows.
        adapter.setItems(userReport.fileUrlList)
        adapter.setListener(object : ResultCallback<FileInfo> {
            override fun onResult(fileInfo: FileInfo) {
                // content type 6 is shown from its URL instead of as a downloaded file
                if (fileInfo.contentType == 6) {
                    replaceScreen(
                        R.id.rlayout_container, WebViewFragment.newInstance(
                            getString(R.string.lbl_report),
                            fileInfo.fileUrl
                        )
                    )
                } else {
                    openFile(fileInfo)
                }
            }

        })
        // The listener is added again each time a view is created and is removed once, in
        // onDestroy.
        PrescriptionUploadService.getInstance().addListener(uploadListener)
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removal happens in onDestroy, not in onDestroyView, so callbacks keep arriving while
        // only the view is gone.
        FileUrlParser.removeListener(getDownloadListener())
        PrescriptionUploadService.getInstance().removeListener(uploadListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        FileUrlParser.addListener(getDownloadListener())
    }

    override fun notifyAdapter(downloadTask: DownloadTask?) {
        // status 5: the download has finished
        if (downloadTask != null && downloadTask.getStatus() == 5) {
            // Only the first entry whose fileUrl equals the task's URL is updated. For example, a
            // finished task for URL u gives the row with fileUrl u that task's local path. A null
            // list or no match changes nothing.
            userReport.fileUrlList?.find { it.fileUrl == downloadTask.getUrl() }?.let {
                it.filePath = downloadTask.getFilePath()
            }
        }
        // The list is redrawn on every call, including null tasks and unfinished downloads.
        adapter.notifyDataSetChanged()
    }

    protected override fun onDownloadFailed(errMessage: String) {
        Snackbar.make(linearLayout, errMessage, Snackbar.LENGTH_LONG).show()
    }

    override fun onUploadChanged(uploadInfo: UploadInfo) {
        // Uploads whose id differs from this report's reportId are ignored.
        if (userReport.reportId == uploadInfo.id) {
            updateFileState(userReport, uploadInfo)
        }
    }
}
