/*
 * Defines a base screen that turns upload and download callbacks into three abstract hooks, and
 * opens a file record either by starting its download or by showing its local copy in a viewer.
 * Upload results hide the progress indicator and always reach onUploadCompleted, failures
 * included. Download events reach onDownloadStatus only while the fragment is added, and errors go
 * to showErrorMessage instead. Nothing in this class registers the two listeners; subclasses fetch
 * them through the getters and attach them to the services themselves.
 */
package com.dranetor.consumer.labtest

import android.widget.Toast
import com.dranetor.consumer.BaseFragment
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.BaseActivity
import com.dranetor.consumer.PermissionConstants
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.service.UploadService
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R
import lib.download.core.DownloadTask
import lib.download.core.FileUrlParser
import lib.download.core.listener.DownloadStatus

abstract class FileViewerBaseFragment : AuthRequiredFragment() {

    /**
     * All three outcomes end in onUploadCompleted, so the subclass refreshes on failure too;
     * onFileUpdated leaves the progress indicator as it is.
     */
    private var uploadListener: UploadService.UploadListener = object : UploadService.UploadListener {
        override fun onUploadSucceeded(uploadInfo: UploadInfo) {
            hideProgress()
            onUploadCompleted(uploadInfo)
        }

        override fun onUploadFailed(uploadInfo: UploadInfo, error: String) {
            hideProgress()
            showToast(error, Toast.LENGTH_LONG)
            onUploadCompleted(uploadInfo)
        }

        override fun onFileUpdated(uploadInfo: UploadInfo) {
            onUploadCompleted(uploadInfo)
        }
    }

    /**
     * Callbacks can arrive after the fragment is detached, so each one first checks isAdded.
     * Paused and cancelled events are ignored, and an error never reaches onDownloadStatus.
     */
    private var downloadListener: DownloadStatus = object : DownloadStatus {
        override fun onAdded(downloadTask: DownloadTask?) {
            if (isAdded) {
                onDownloadStatus(downloadTask)
            }
        }

        override fun onStarted(downloadTask: DownloadTask?) {
            if (isAdded) {
                onDownloadStatus(downloadTask)
            }
        }

        override fun onPaused(downloadTask: DownloadTask?) {

        }

        override fun onCancelled(downloadTask: DownloadTask?) {

        }

        override fun onProgress(downloadTask: DownloadTask?, fileSizeInKb: Float, downloadSpeedInKbps: Long) {
            if (isAdded) {
                onDownloadStatus(downloadTask)
            }
        }

        override fun onCompleted(downloadTask: DownloadTask?) {
            if (isAdded) {
                onDownloadStatus(downloadTask)
            }
        }

        override fun onError(downloadUrl: String, downloadTask: DownloadTask?, downloadError: DownloadStatus.DownloadError) {
            if (isAdded) {
                // With no context this falls back to an empty message rather than skipping the
                // call.
                showErrorMessage(
                    context?.getString(R.string.msg_download_failed)
                        ?: ""
                )
            }
        }
    }

    protected abstract fun onDownloadStatus(downloadTask: DownloadTask?)

    protected abstract fun onUploadCompleted(uploadInfo: UploadInfo)

    protected abstract fun showErrorMessage(errMessage: String?)

    protected fun getUploadListener(): UploadService.UploadListener {
        return uploadListener
    }

    protected fun getDownloadListener(): DownloadStatus {
        return downloadListener
    }

    /**
     * A null record does nothing. Without storage permission the method only asks for it and
     * returns, so the user has to pick the file again. A blank filePath means there is no local
     * copy yet, so the download starts with the session token and its progress comes back through
     * the download listener.
     */
    protected fun openFile(fileInfo: FileInfo?) {
        if (fileInfo != null) {
            // The host activity must be a BaseActivity, or this cast throws.
            if ((activity as BaseActivity).hasPermissions(PermissionConstants.PERMISSION_EXTERNAL_STORAGE)) {
                if (fileInfo.filePath.isNullOrBlank()) {
                    FileUrlParser.download(
                        fileInfo.fileUrl,
                        AppPreferences.getInstance().getSessionToken()
                    )
                } else {
                    val fileType: Int = FileInfo.fileType(fileInfo.filePath)
                    // A negative type means the path's extension was not recognised, and the toast
                    // below is shown instead of a viewer.
                    if (fileType > -1) {
                        val fragment: BaseFragment
                        // file type 2 is shown in the PDF viewer, the others in the image viewer
                        fragment = if (fileType == 2) {
                            PdfViewerFragment.newInstance(fileInfo.filePath)
                        } else {
                            ImageViewerFragment.FACTORY.newInstance(fileInfo.filePath, null)
                        }
                        // The chosen viewer replaces whatever the shared container currently
                        // shows.
                        replaceScreen(R.id.rlayout_container, fragment)
                    } else {
                        showToast(R.string.msg_err_no_extension, Toast.LENGTH_SHORT)
                    }
                }
            } else {
                (activity as BaseActivity).requestPermissions(
                    PermissionConstants.PERMISSION_EXTERNAL_STORAGE,
                    getString(R.string.rationale_external_storage_permissions),
                    30821
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
