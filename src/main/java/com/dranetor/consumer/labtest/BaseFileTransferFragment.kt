/*
 * Abstract base fragment that handles uploading, downloading and opening the files attached to
 * reports. Subclasses register the upload listener with UploadService and use the download
 * listener from getDownloadListener; both forward events to the abstract hooks notifyAdapter,
 * onUploadChanged and onDownloadFailed. openFile either starts a download or shows a local file in
 * a viewer screen. updateFileState copies an upload's progress onto the matching FileInfo of a
 * report and then refreshes the adapter.
 */
package com.dranetor.consumer.labtest

import android.widget.Toast
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.reports.model.UserReport
import com.dranetor.consumer.service.UploadService
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser
import lib.download.core.listener.DownloadStatus

abstract class BaseFileTransferFragment : BaseFragment() {
    /**
     * Protected so subclasses can register it. Failure and success both hide the progress
     * indicator, and failure also shows the error in a long toast. Every event ends in
     * onUploadChanged.
     */
    protected val uploadListener = object: UploadService.UploadListener {
        override fun onUploadFailed(uploadInfo: UploadInfo, error: String) {
            hideProgress()
            showToast(error, Toast.LENGTH_LONG)
            onUploadChanged(uploadInfo)
        }

        override fun onUploadSucceeded(uploadInfo: UploadInfo) {
            hideProgress()
            onUploadChanged(uploadInfo)
        }

        override fun onFileUpdated(uploadInfo: UploadInfo) {
            onUploadChanged(uploadInfo)
        }

    }

    /**
     * Each handled callback checks isAdded first, so no adapter or string lookup runs after the
     * fragment is detached.
     */
    private val downloadListener = object : DownloadStatus {

        override fun onAdded(task: DownloadTask?) {
            if (isAdded) {
                notifyAdapter(task)
            }
        }

        override fun onStarted(task: DownloadTask?) {
            if (isAdded) {
                notifyAdapter(task)
            }
        }

        // Cancelled and paused events are ignored, so the adapter is not refreshed for them.
        override fun onCancelled(task: DownloadTask?) {

        }

        override fun onPaused(task: DownloadTask?) {

        }

        override fun onProgress(task: DownloadTask?, progress: Float, speed: Long) {
            if (isAdded) {
                notifyAdapter(task)
            }
        }

        override fun onError(url: String, task: DownloadTask?, failReason: DownloadStatus.DownloadError) {
            if (isAdded) {
                // If the context is null here, the message passed on is an empty string.
                onDownloadFailed(context?.getString(R.string.msg_download_failed).orEmpty())
            }
        }

        override fun onCompleted(task: DownloadTask?) {
            if (isAdded) {
                notifyAdapter(task)
            }
        }
    }

    /**
     * A null fileInfo does nothing. A blank filePath means the file is not local, so it is
     * downloaded with the session token. Otherwise a negative type from FileInfo.fileType is
     * treated as having no extension and shown as a toast.
     */
    protected fun openFile(fileInfo: FileInfo?) {
        fileInfo?.let {
            // The host activity must be a BaseActivity, or this cast throws.
            if ((activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE)) {
                if (it.filePath.isNullOrBlank()) {
                    FileUrlParser.download(it.fileUrl, AppPreferences.getInstance().sessionToken)
                } else {
                    val fileType = FileInfo.fileType(it.filePath)
                    if (fileType > -1) {
                        // file type 2 is opened in the PDF viewer, the rest as images
                        addScreen(R.id.rlayout_container, if (fileType == 2) {
                            PdfViewerFragment.newInstance(it.filePath)
                        } else {
                            ImageViewerFragment.FACTORY.newInstance(it.filePath, null)
                        }
                        )
                    } else {
                        showToast(R.string.msg_err_no_extension, Toast.LENGTH_SHORT)
                    }
                }
            } else {
                // 30821 is the request code for the storage permission
                (activity as BaseActivity).requestPermissions(
                    PermissionConstants.PERMISSION_EXTERNAL_STORAGE,
                    getString(R.string.rationale_external_storage_permissions),
                    30821)
            }
        }
    }

    /**
     * Gives subclasses the private download listener so they can attach it to download tasks.
     */
    protected fun getDownloadListener() = downloadListener

    protected fun updateFileState(userReport: UserReport?, uploadInfo: UploadInfo){
        userReport?.let {
            // The match is on the local file path, and only the first matching entry is updated.
            val fileInfo = it.fileUrlList?.find { item -> item.filePath == uploadInfo.localFilePath }

            fileInfo?.apply {
                // For example, IN_PROGRESS at 40 sets uploadingPercentage to 40. COMPLETED or
                // FAILED resets it to 0 and clears isForUploading. Any other state resets only the
                // percentage.
                when (uploadInfo.state) {
                    TransferState.IN_PROGRESS -> {
                        uploadingPercentage = uploadInfo.percentage
                    }
                    TransferState.COMPLETED, TransferState.FAILED -> {
                        uploadingPercentage = 0
                        isForUploading = false
                    }
                    else -> {
                        uploadingPercentage = 0
                    }
                }
            }
        }

        // Runs even when the report is null or no entry matched, so the list is refreshed for
        // every upload event.
        notifyAdapter()
    }

    protected abstract fun notifyAdapter(task: DownloadTask? = null)

    protected abstract fun onUploadChanged(uploadInfo: UploadInfo)

    protected abstract fun onDownloadFailed(msg: String)

    /**
     * Only calls the superclass, and no listener is removed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
