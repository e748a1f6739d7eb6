/*
 * Downloads a PDF from a URL and shows it in a fragment, with menu actions to download or share
 * it. The factory sets the title, the report/invoice flag and the URL. onCreateView restores those
 * values from saved state, binds the views and starts the permission check. That check either asks
 * for storage permission (below Android 13) and comes back through onPermissionsResult, or goes
 * straight to the download. The file is written on the IO dispatcher and then handed to PDFView on
 * the main thread, where loadComplete and onError hide the progress bar; filePath is set only
 * after a successful download and feeds the share action.
 */
package com.dranetor.consumer.util

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.HSApplication
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.helpers.downloadInvoice
import com.dranetor.consumer.helpers.downloadReport
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.helpers.showToastRes
import com.vijayadiagnostic.app.R
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class PdfViewerFragment : BaseFragment(), CoroutineScope, OnLoadCompleteListener, OnErrorListener {

    private lateinit var progressBar: ProgressBar
    private lateinit var pdfView: PDFView
    private var title: String? = null
    private var isReport: Boolean = true
    private var downloadUrl: String? = null
    private var filePath: String? = null
    /**
     * The fragment's coroutineContext reads from this MainScope, so coroutines launched through
     * the fragment itself run on the main thread.
     */
    private val coroutineScope: CoroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    companion object Factory {
        private const val KEY_TITLE = "title"
        private const val KEY_IS_REPORT = "is_report"
        private const val KEY_DOWNLOAD_URL = "download_url"

        /**
         * A null title becomes an empty string and a null isReport becomes true. The values go
         * straight into fields, not an arguments bundle, so they outlive recreation only through
         * onSaveInstanceState.
         */
        fun create(
            title: String?, isReport: Boolean? = true,
            downloadUrl: String? = null
        ): PdfViewerFragment {
            return PdfViewerFragment().apply {
                this.title = title ?: ""
                this.isReport = isReport ?: true
                setDownloadUrl(downloadUrl)
            }
        }
    }

    protected fun setDownloadUrl(downloadUrl: String?) {
        this.downloadUrl = downloadUrl
    }

    /**
     * Returns the written file's path, or null if any exception occurs while opening or copying.
     * For example, isReport true gives "<downloadPath>/Report_<millis>.pdf", and false gives an
     * "Invoice_" prefix.
     */
    private suspend fun downFileFromUrl(url: String): String? = withContext(Dispatchers.IO) {
        try {
            val path = "${HSApplication.getDownloadPath()}/${if (isReport) "Report" else "Invoice"}_${System.currentTimeMillis()}.pdf"
            val urls = URL(url)
            // The URL's stream is copied straight to disk, and REPLACE_EXISTING overwrites a file
            // that already has the same timestamped name.
            Files.copy(urls.openStream(), Paths.get(path), StandardCopyOption.REPLACE_EXISTING)
            path
        } catch (e: Exception) {
            null
        }
    }

    private fun checkStoragePermission() {
        // On Android 13 (TIRAMISU) and above the read/write permission check is skipped and the
        // download starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (!(activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_TYPE_READ_WRITE_FILE)) {
                // 30821 is the request code answered in onPermissionsResult
                (activity as BaseActivity).requestPermissions(
                    PermissionConstants.PERMISSION_TYPE_READ_WRITE_FILE,
                    getString(R.string.rationale_external_storage_permissions),
                    30821
                )
                // Returning here makes the download wait; onPermissionsResult re-runs this check,
                // so downloading starts only once the permission is held.
                return
            }
        }
        handleDownloadingFile()
    }

    private fun handleDownloadingFile() {
        // With a null downloadUrl nothing is launched and the progress bar is never shown.
        downloadUrl?.let { url ->
            setVisibility(progressBar, View.VISIBLE)
            MainScope().launch {
                val path = downFileFromUrl(url)
                // A null path covers any failed download, and the empty check guards the toast
                // branch as well.
                if (path == null || TextUtils.isEmpty(path)) {
                    showToastRes(R.string.msg_err_no_data, 1)
                } else {
                    filePath = path
                    // The fragment is registered as both listeners, so either loadComplete or
                    // onError ends the spinner for this load.
                    pdfView.fromFile(File(path)).apply {
                        onLoad(this@PdfViewerFragment)
                        onError(this@PdfViewerFragment)
                    }.load()
                }
            }
        }
    }

    /**
     * Only request code 30821 is handled; any other code is ignored.
     */
    override fun onPermissionsResult(requestCode: Int, permissions: List<String>) {
        when (requestCode) {
            30821 -> {
                checkStoragePermission()
            }
        }
    }

    override fun onError(t: Throwable?) {
        setVisibility(progressBar, View.GONE)
        showToast(t?.message, Toast.LENGTH_LONG)
    }

    override fun loadComplete(pageCount: Int) {
        setVisibility(progressBar, View.GONE)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.menu_download, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Saved values override those set by create, and the current fields serve as defaults for
        // missing keys.
        savedInstanceState?.let {
            title = it.getString(KEY_TITLE, title)
            isReport = it.getBoolean(KEY_IS_REPORT, isReport)
            downloadUrl = it.getString(KEY_DOWNLOAD_URL, downloadUrl)
        }
        setActionBarTitleText(title)
        val view = inflater.inflate(R.layout.fragment_pdfviewer, container, false)
        pdfView = view.findViewById(com.dranetor.consumer.R.id.pdfView)
        progressBar = view.findViewById(com.dranetor.consumer.R.id.progress_bar)
        // The download is started each time the view is created, including after recreation.
        checkStoragePermission()
        setHasOptionsMenu(true)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TITLE, title)
        outState.putBoolean(KEY_IS_REPORT, isReport)
        outState.putString(KEY_DOWNLOAD_URL, downloadUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Download passes the same URL to downloadReport or downloadInvoice, chosen by isReport. Share
     * passes filePath, which stays null until a download has succeeded. The super result is
     * returned, so this method does not itself report the item as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_download -> {
                if (isReport) {
                    context.downloadReport(downloadUrl)
                } else {
                    context.downloadInvoice(downloadUrl)
                }
            }
            R.id.menu_share_pdf -> {
                ConsumerUtils.sharePdfFile(context, filePath)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        logScreenView("PDF Page")
    }
}
