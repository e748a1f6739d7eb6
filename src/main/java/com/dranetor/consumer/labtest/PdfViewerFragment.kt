/*
 * Shows a PDF from a local path, or downloads it from a URL first and then shows it. onViewCreated
 * restores the path and URL from saved state, then starts a download when the path is empty or
 * renders the file otherwise. A download listener, attached in onResume and detached in onPause,
 * drives the progress bar and passes the finished file's path to loadFile. Page changes rewrite
 * the toolbar title, the menu shares the current file, and on destroy the optional callback
 * receives the path or an empty string.
 */
package com.dranetor.consumer.labtest

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.util.AppPreferences
import com.dranetor.consumer.util.ConsumerUtils
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser
import lib.download.core.listener.DownloadStatus
import lib.download.core.listener.base.DownloadListenerAdapter
import java.io.File

open class PdfViewerFragment : BaseFragment(), OnLoadCompleteListener, OnPageChangeListener {

    /**
     * Starts at 0, so the first load opens page index 0. onPageChanged overwrites it with the
     * document's page total, and loadPdfView passes that as the default page on any later load.
     */
    private var pageCount = 0
    private var filePath: String? = null
    /**
     * newInstance never sets this; it comes from setFileUrl, callable from subclasses because the
     * class is open, or from saved state. While it is null, startDownload does nothing.
     */
    private var fileUrl: String? = null
    private lateinit var progressBar: ProgressBar
    protected var resultCallback: ResultCallback<String>? = null

    companion object {
        private const val KEY_FILE_PATH = "file_path"
        private const val KEY_FILE_URL = "file_url"

        /**
         * Path and url are kept in the saved instance state; the callback is kept in a field only,
         * so a recreated fragment has none.
         */
        fun newInstance(filePath: String? = null, resultCallback: ResultCallback<String>? = null): PdfViewerFragment {
            val pdfViewerFragment = PdfViewerFragment()
            pdfViewerFragment.setFilePath(filePath)
            pdfViewerFragment.resultCallback = resultCallback
            return pdfViewerFragment
        }
    }

    protected fun setFilePath(filePath: String?) {
        this.filePath = filePath
    }

    protected fun setFileUrl(fileUrl: String?) {
        this.fileUrl = fileUrl
    }

    /**
     * Reacts to every task this listener is given without comparing the task's URL with fileUrl,
     * and toggles only the progress bar, except on completion and error.
     */
    private val downloadListener = object : DownloadListenerAdapter() {
        override fun onPaused(downloadTask: DownloadTask?) {
            if (isAdded) {
                progressBar.visibility = GONE
            }
        }

        override fun onAdded(downloadTask: DownloadTask?) {
            if (isAdded) {
                progressBar.visibility = VISIBLE
            }
        }

        override fun onStarted(downloadTask: DownloadTask?) {
            if (isAdded) {
                progressBar.visibility = VISIBLE
            }
        }

        override fun onRetry(downloadTask: DownloadTask?, attempt: Int) {
        }

        override fun onCancelled(downloadTask: DownloadTask?) {
        }

        // The finished task's path becomes filePath, and the file is rendered only if the view
        // still exists.
        override fun onCompleted(downloadTask: DownloadTask?) {
            if (isAdded) {
                progressBar.visibility = GONE
                loadFile(downloadTask?.getFilePath())
            }
        }

        override fun onProgress(downloadTask: DownloadTask?, fileSizeInKb: Float, downloadSpeedInKbps: Long) {
            if (isAdded) {
                progressBar.visibility = VISIBLE
            }
        }

        override fun onError(
            downloadUrl: String?,
            downloadTask: DownloadTask?,
            downloadError: DownloadStatus.DownloadError?
        ) {
            if (isAdded) {
                progressBar.visibility = GONE
                // A null error passes a null message to the toast.
                showToast(downloadError?.message, Toast.LENGTH_LONG)
            }
        }
    }


    /**
     * Below Android 13 the storage permission is checked first. If it is missing, the request uses
     * code 30821, which onPermissionsResult matches to call this method again. The progress bar is
     * shown before that check, so it stays visible while the permission is pending.
     */
    private fun startDownload() {
        fileUrl?.let {
            progressBar.visibility = VISIBLE
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (!(activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE)) {
                    (activity as BaseActivity).requestPermissions(
                        PermissionConstants.PERMISSION_EXTERNAL_STORAGE,
                        getString(R.string.rationale_external_storage_permissions),
                        30821
                    )
                } else {
                    openOrDownload(it)
                }
            } else {
                openOrDownload(it)
            }
        }
    }

    private fun loadPdfView(view: View) {
        val pdfView = view.findViewById<PDFView>(R.id.pdfView)
        filePath?.let {
            progressBar.visibility = VISIBLE
            // load starts rendering. Through onLoad it later calls loadComplete, which hides the
            // progress bar, and each page turn calls onPageChanged.
            val configurator: PDFView.Configurator = pdfView.fromFile(File(it))
            configurator.defaultPage(pageCount)
            configurator.onPageChange(this)
            configurator.onLoad(this)
            configurator.enableAnnotationRendering(true)
            configurator.load()
        }
    }

    private fun openOrDownload(fileUrl: String) {
        // There are three cases: no known task starts a new download whose completion arrives
        // through the listener, a finished task loads its existing path, and any other status only
        // reports that the download is already queued.
        val task = FileUrlParser.getTask(fileUrl)
        if (task == null) {
            showToast(R.string.msg_download_added, Toast.LENGTH_SHORT)
            FileUrlParser.download(
                fileUrl,
                AppPreferences.getInstance().getSessionToken()
            )
        } else if (task.getStatus() == 5) {
            // status 5: the file is already downloaded
            loadFile(task.getFilePath())
        } else {
            showToast(R.string.msg_download_already_added, Toast.LENGTH_SHORT)
        }
    }


    private fun loadFile(downloadedFile: String?) {
        // The path is stored before the view check so that, with no view, it is still saved in
        // onSaveInstanceState and used by the next onViewCreated.
        filePath = downloadedFile
        val view: View? = view
        if (view != null) {
            loadPdfView(view)
        }
    }


    override fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        // The granted permissions list is not examined, so startDownload checks hasPermissions
        // again and may request them once more.
        if (requestCode == 30821) {
            startDownload()
        }
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // page is zero-based, so page 0 of a 12-page file shows "Page 1 / 12".
        this.pageCount = pageCount
        (activity as BaseActivity).setupToolbarWithTitle(
            "Page " + String.format(
                "%s / %s",
                page + 1,
                pageCount
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_share_pdf, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pdfviewer, container, false)
        progressBar = view.findViewById(R.id.progress_bar)
        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without a path the callback receives an empty string rather than null.
        resultCallback?.onResult(filePath?:"")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share_pdf) {
            trackEvent("Share File", "Button Click")
            // Shares whatever filePath holds, which can still be null before a file has loaded.
            ConsumerUtils.sharePdfFile(context, filePath)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Paired with addListener in onResume, so download callbacks and their progress-bar
        // changes only happen while the fragment is resumed.
        FileUrlParser.removeListener(downloadListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        trackEvent("PDF Page")
        FileUrlParser.addListener(downloadListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getString with a default returns the current field when the key is missing or was
        // saved as null, so a null saved value never clears a path set through newInstance.
        savedInstanceState?.let {
            filePath = it.getString(KEY_FILE_PATH, filePath)
            fileUrl = it.getString(KEY_FILE_URL, fileUrl)
        }
        // A null path and an empty one both count as empty and start the download.
        if (TextUtils.isEmpty(filePath)) {
            startDownload()
        } else {
            loadPdfView(view)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_FILE_PATH, filePath)
        outState.putString(KEY_FILE_URL, fileUrl)
    }

    override fun loadComplete(t: Int) {
        // Registered through onLoad in loadPdfView; it hides the progress bar that was shown when
        // loading began.
        setVisibility(progressBar, GONE)
    }
}
