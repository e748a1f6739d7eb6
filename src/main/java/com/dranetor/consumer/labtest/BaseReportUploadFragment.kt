/*
 * Keeps the picked files in a map keyed by path hash and queues them in a FileInfoAdapter.
 * Subclasses react through onFileAdded and onFileSelected. submitReport sends the report through
 * ReportManager. On success it builds one UploadInfo per picked file from the response, hands the
 * list to PrescriptionUploadService and closes the screen. If the server answers not found, the
 * user picks a profile and the same report is sent again under that profile.
 */
package com.dranetor.consumer.labtest

import android.text.TextUtils
import android.widget.Toast
import com.dranetor.consumer.AuthRequiredFragment
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.address.ui.RelationFragment
import com.dranetor.consumer.app.ui.FileChooserFragment
import com.dranetor.consumer.error.ResponseException
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.reports.adapter.FileInfoAdapter
import com.dranetor.consumer.reports.api.presenter.ReportManager
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.reports.model.UserReport
import com.dranetor.consumer.reports.model.UserReportResponse
import com.dranetor.consumer.service.PrescriptionUploadService
import com.dranetor.consumer.util.AppPreferences
import com.vijayadiagnostic.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base for screens where the user picks files and submits a report; the files are uploaded only
 * after the report call succeeds.
 */
abstract class BaseReportUploadFragment : AuthRequiredFragment() {
    private var uploadCompleted = false
    /**
     * Every UploadInfo built by createUploadInfos is added here, and this whole list is what goes
     * to the service.
     */
    private val uploadInfos = ArrayList<UploadInfo>()
    /**
     * Exposed to subclasses through getFileQueue.
     */
    private var fileQueue = FileInfoAdapter()

    /**
     * Keyed by the hash of the file path, so picking the same path twice adds it once. Two
     * different paths with the same hash would keep only the first.
     */
    private var selectedFiles = mutableMapOf<Int, FileInfo>()


    /**
     * Kotlin's null.hashCode() returns 0, so the key lookup below is evaluated without error even
     * for a null path; the empty check then rejects that path.
     */
    private fun addFile(filePath: String?) {
        // Null or empty paths are ignored.
        if (!selectedFiles.containsKey(filePath.hashCode()) && !TextUtils.isEmpty(filePath)) {
            val fileInfo = FileInfo()
            // The counter lives in the companion object, so numbers keep rising across fragment
            // instances and are never reset.
            fileInfo.sequenceNumber = sequenceCounter++
            fileInfo.contentType = FileInfo.fileType(filePath)
            fileInfo.filePath = filePath
            fileInfo.fileName = FileInfo.fileName(filePath)

            selectedFiles.put(filePath.hashCode(), fileInfo)

            // The adapter is told first, then the subclass hook runs with the same FileInfo.
            fileQueue.addFile(fileInfo)
            onFileAdded(fileInfo)
        }
    }

    /**
     * Does nothing when no files are selected. Otherwise the S3 credential from the response is
     * saved before the uploads are queued, since the service needs it to run them.
     */
    private fun createUploadInfos(profileId: String?, userReport: UserReport, response: UserReportResponse) {
        if (selectedFiles.isNotEmpty()) {
            val appPreferences = AppPreferences.getInstance()
            appPreferences.setAwsCredential(response.s3Credential)

            // Iteration order follows the map's keys (insertion order for mutableMapOf), not
            // sequenceNumber; the sequence number is copied onto each upload.
            for (key in selectedFiles.keys) {
                // Reads through getSelectedFiles, which returns the same map, so each key finds
                // its entry.
                val fileInfo = getSelectedFiles().get(key) ?: continue

                val uploadInfo = UploadInfo()
                uploadInfo.profileId = profileId
                // All files from one submit share the report id and type from the response; the
                // sequence number tells them apart.
                uploadInfo.id = response.reportId
                uploadInfo.sequenceNumber = fileInfo.sequenceNumber
                uploadInfo.type = response.type
                uploadInfo.fileType = FileInfo.fileType(fileInfo.filePath)
                uploadInfo.localFilePath = fileInfo.filePath
                uploadInfo.fileName = FileInfo.fileName(uploadInfo.localFilePath)
                // The report's purchase and delivery choices are copied onto every upload.
                uploadInfo.purchaseMedicine = userReport.purchaseMedicine
                uploadInfo.deliveryAddress = userReport.deliveryAddress

                getUploadInfos().add(uploadInfo)
            }

            // The service receives the full list in one call.
            PrescriptionUploadService.getInstance().uploadFiles(uploadInfos)
        }
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.color_card_background
    }

    /**
     * Only the selection map is changed here; the file queue still holds the entry.
     */
    protected fun removeFile(fileInfo: FileInfo){
        selectedFiles.remove(fileInfo.filePath.hashCode())
    }

    /**
     * The text shown while the report is sent; subclasses can override it.
     */
    open fun getUploadLabel(): String = getString(R.string.lbl_update_test_data)

    protected fun getSelectedFiles() = selectedFiles

    protected fun getFileQueue() = fileQueue

    protected fun getUploadInfos() = uploadInfos

    protected fun openPreview(fileInfo: FileInfo) {
        // A type of -1 means the path has no recognised type, so nothing opens and a toast says
        // so.
        val fileType = FileInfo.fileType(fileInfo.filePath)
        if (fileType > -1) {
            // file type 2 is opened in the PDF viewer, the rest as images
            addScreen(R.id.rlayout_container, if (fileType == 2) {
                // Both viewers report back through onFileSelected, which each subclass defines.
                PdfViewerFragment.newInstance(fileInfo.filePath, object: ResultCallback<String> {
                    override fun onResult(obj: String) {
                        onFileSelected()
                    }
                })
            } else {
                ImageViewerFragment.FACTORY.newInstance(fileInfo.filePath, object: ResultCallback<String> {
                    override fun onResult(obj: String) {
                        onFileSelected()
                    }
                })
            })
        } else {
            showToast(R.string.msg_err_no_extension, Toast.LENGTH_SHORT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun openDialogForCameraOrGallery() {
        FileChooserFragment.FACTORY.create(false, false, object : ResultCallback<String> {
            override fun onResult(obj: String) {
                // The chooser result may arrive off the main thread, and addFile touches the
                // adapter and UI, so it runs on Main.
                CoroutineScope(Dispatchers.Main).launch {
                    // The chooser's String result is used as a path; addFile keys it and queues
                    // it.
                    addFile(obj)
                }
            }
        }).show(childFragmentManager, null)
    }

    /**
     * Called when a preview viewer reports back.
     */
    abstract fun onFileSelected()

    open fun onUploadSuccess() {
        showToast(R.string.msg_success_upload, Toast.LENGTH_LONG)
    }

    /**
     * Empty by default; subclasses override it to react to each newly added file.
     */
    protected open fun onFileAdded(fileInfo: FileInfo){

    }

    protected fun submitReport(profileId: String?, userReport: UserReport) {
        logEvent("Submit File","Button Click")

        // Every reply branch below calls hideProgress before anything else.
        showMessage(getUploadLabel())

        // Every branch checks isAdded so that a reply after the fragment is gone does not touch
        // its views.
        ReportManager().updateUserReport(userReport, object : ReportManager.UserReportListener {
            override fun onSuccess(response: UserReportResponse) {
                if (isAdded) {
                    uploadCompleted = true
                    hideProgress()

                    // Uploads start before the screen is closed, and the service runs them on its
                    // own after dismissOrPop.
                    createUploadInfos(profileId, userReport, response)
                    // Runs before dismissOrPop, while the fragment is still attached for its
                    // toast.
                    onUploadSuccess()

                    dismissOrPop()
                }
            }

            override fun onFailure(error: ResponseException) {
                if (isAdded) {
                    hideProgress()
                    // The failure message is shown and the screen stays open, so the user can
                    // submit again.
                    showToast(error.message, Toast.LENGTH_SHORT)
                }
            }

            override fun onNotFound(message: String) {
                if (isAdded) {
                    hideProgress()
                    // let the user pick a profile, then submit again with it
                    RelationFragment.newInstance(object: ResultCallback<Profile> {
                        override fun onResult(obj: Profile) {
                            // The same userReport is resubmitted with the chosen profile's id, and
                            // that reply gets the same handling.
                            submitReport(obj.profileId, userReport)
                        }
                    }).show(childFragmentManager, "Update Profile")
                }
            }
        })
    }

    /**
     * sequenceCounter starts at 1 in each process. For example, the first two files picked get 1
     * and 2, and a file picked on a later screen gets 3.
     */
    companion object {
        // next sequence number given to an added file
        private var sequenceCounter = 1
    }
}
