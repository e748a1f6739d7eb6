/*
 * Guides checkout when the basket holds Rx drugs, letting the user either drop those drugs or pick
 * prescription files that are uploaded and attached to the order. A picked file path is recorded
 * in pendingFiles and the adapter, then handed to PrescriptionUploadService, whose listener
 * callbacks copy progress back onto the matching adapter item. Before submit, the uploaded URLs
 * are copied into the request. Subclasses supply the Rx product list and product removal.
 * bindViews must run before any method that touches the two lateinit layouts.
 */
package com.dranetor.consumer.basket.summary

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.dranetor.consumer.R
import com.dranetor.consumer.ResultCallback
import com.dranetor.consumer.app.ui.FileChooserFragment
import com.dranetor.consumer.basket.model.BasketRequest
import com.dranetor.consumer.basket.payment.AbstractCheckoutFragment
import com.dranetor.consumer.advise.text.PharmacyText.hasRxDrug
import com.dranetor.consumer.helpers.setVisibility
import com.dranetor.consumer.helpers.showToast
import com.dranetor.consumer.labtest.ImageViewerFragment
import com.dranetor.consumer.labtest.PdfViewerFragment
import com.dranetor.consumer.product.model.Product
import com.dranetor.consumer.profile.model.Profile
import com.dranetor.consumer.reports.adapter.FileInfoAdapter
import com.dranetor.consumer.reports.model.FileInfo
import com.dranetor.consumer.reports.model.UploadInfo
import com.dranetor.consumer.service.PrescriptionUploadService
import com.dranetor.consumer.service.UploadService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BasePrescriptionFragment
    : AbstractCheckoutFragment(), FileInfoAdapter.Listener {

    // Info panel that is shown while Rx drugs are present and hidden once the upload panel is
    // opened.
    private lateinit var drugsInfoLayout: View

    private lateinit var uploadPrescriptionLayout: View

    protected val uploadAdapter = FileInfoAdapter()

    /**
     * Picked files, keyed by the hash code of their path.
     */
    private val pendingFiles: MutableMap<Int, FileInfo> = mutableMapOf()

    /**
     * Sequence number given to the next picked file.
     */
    private var sequenceCounter = 1

    // Only the failure callback shows the error text, and both terminal callbacks hide the
    // progress indicator before the list is refreshed.
    private val uploadListener = object : UploadService.UploadListener {

        override fun onUploadFailed(uploadInfo: UploadInfo, error: String) {
            hideProgress()
            showToast(error, Toast.LENGTH_LONG)
            updateUploadState(uploadInfo)
        }

        override fun onUploadSucceeded(uploadInfo: UploadInfo) {
            hideProgress()
            updateUploadState(uploadInfo)
        }

        override fun onFileUpdated(uploadInfo: UploadInfo) {
            updateUploadState(uploadInfo)
        }
    }

    abstract fun getRxProducts(): List<Product>?

    protected fun bindViews(layout: View) {
        drugsInfoLayout = layout.findViewById(R.id.layout_rx_drugs_info)
        uploadPrescriptionLayout = layout.findViewById(R.id.llayout_rx_upload_prescription)
        layout.findViewById<RecyclerView>(R.id.recyclerview_prescription).adapter = uploadAdapter
        // Swaps the info panel for the upload panel before the chooser opens, so the list is
        // already visible when the first file arrives.
        layout.findViewById<Button>(R.id.button_prescription).setOnClickListener { view ->
            setVisibility(drugsInfoLayout, View.GONE)
            setVisibility(uploadPrescriptionLayout, View.VISIBLE)
            showFileChooser()
        }
        val button: Button = layout.findViewById(R.id.button_remove_rx_drugs)
        button.setOnClickListener { view: View? ->
            removeRxDrugs()
        }
        uploadAdapter.setListener(this)
    }

    open fun submitPrescription() {
        onSubmitPrescription()
    }

    open fun onSubmitPrescription() {}

    /**
     * Blocks proceeding while Rx drugs are in the basket and no prescription was added.
     */
    override fun onProceed() {
        val rxProducts: List<Product>? = getRxProducts()
        // Proceeding is refused only when Rx drugs are present and the adapter reports exactly one
        // item; any other count, including zero, goes on to super.onProceed().
        if (rxProducts != null && hasRxDrug(rxProducts) && uploadAdapter.itemCount == 1) {
            showToast(R.string.msg_err_upload_prescription, Toast.LENGTH_SHORT)
        } else super.onProceed()
    }

    /**
     * Replaces the proof documents of the first cart item with the uploaded prescription URLs.
     */
    override fun onBeforeSubmit(it: BasketRequest?) {
        // Clearing first means a repeated submit does not duplicate URLs; a null request or an
        // empty cart list makes every step here a no-op.
        it?.cartItemList?.firstOrNull()?.proofDocumentUrlList?.clear()
        uploadAdapter.getFiles()?.forEach { fileInfo ->
            val url = fileInfo.uploadingURL ?: return@forEach
            it?.cartItemList?.firstOrNull()?.proofDocumentUrlList?.add(url) ?: return@forEach
        }
    }

    override fun onFileClicked(fileInfo: FileInfo) {
        openFileViewer(fileInfo)
    }

    override fun onFileRemoved(fileInfo: FileInfo) {
        removeFile(fileInfo)
    }

    override fun onAddFileClicked() {
        showFileChooser()
    }

    private fun addFile(filePath: String?) {
        // The key is the path's hash code, and a null path hashes to 0 in Kotlin; a path already
        // keyed or an empty path is ignored, so picking the same file twice adds it once.
        if (!pendingFiles.containsKey(filePath.hashCode()) && !TextUtils.isEmpty(filePath)) {
            val fileInfo = FileInfo()
            // Sequence numbers are handed out in pick order: the first accepted file gets 1, the
            // next 2, and the counter never resets.
            fileInfo.sequenceNumber = sequenceCounter++
            fileInfo.contentType = FileInfo.fileType(filePath)
            fileInfo.filePath = filePath
            fileInfo.fileName = FileInfo.fileName(filePath)
            pendingFiles[filePath.hashCode()] = fileInfo
            uploadAdapter.addFile(fileInfo)
            startUpload(fileInfo)
        }
    }

    abstract fun removeProductById(productId: Long)

    private fun removeRxDrugs() {
        // Each Rx product is removed through the subclass first; the local list is pruned only if
        // it is actually mutable.
        getRxProducts()?.run {
            filter { it.rxDrug }
                .forEach { product -> removeProductById(product.productId) }
            (this as? MutableList<Product>)?.removeAll { it.rxDrug }
        }
        onRxProductsRemoved()
    }

    abstract fun onRxProductsRemoved()

    private fun removeFile(fileInfo: FileInfo) {
        // Only the bookkeeping map is updated here; once it is empty the panels are re-evaluated.
        pendingFiles.remove(fileInfo.filePath.hashCode())
        if (pendingFiles.isEmpty()) updateVisibility()
    }

    private fun startUpload(fileInfo: FileInfo) {
        val uploadInfo = UploadInfo()
        uploadInfo.sequenceNumber = fileInfo.sequenceNumber
        uploadInfo.fileType = FileInfo.fileType(fileInfo.filePath)
        uploadInfo.localFilePath = fileInfo.filePath
        uploadInfo.fileName = FileInfo.fileName(uploadInfo.localFilePath)
        // The file is sent as a one-element list, so each pick starts its own upload.
        uploadInfo.isUpdateToServer = false

        //Launch the upload service
        PrescriptionUploadService.getInstance()
            .uploadFiles(mutableListOf(uploadInfo))
    }

    /**
     * Copies the upload progress onto the listed file with the same local path.
     */
    private fun updateUploadState(uploadInfo: UploadInfo) {
        uploadAdapter.getFiles()?.filter {
            // Items are matched by local path, not by sequence number, and only items whose
            // sequence number is above -1 are touched.
            it.sequenceNumber > -1 && it.filePath == uploadInfo.localFilePath
        }?.forEach {
            // Percentage is kept only while in progress; for example a COMPLETED upload reports 0
            // percent with the complete flag set to true.
            it.uploadingPercentage =
                if (uploadInfo.state == TransferState.IN_PROGRESS) uploadInfo.percentage else 0
            it.isUploadingComplected =
                uploadInfo.state == TransferState.COMPLETED
            it.uploadingURL = uploadInfo.fileURL
            uploadAdapter.notifyDataSetChanged()
        }
    }

    private fun showFileChooser() {
        FileChooserFragment.FACTORY.create(false, false, object : ResultCallback<String> {
            override fun onResult(obj: String) {
                // The chosen path is handed to addFile on the main dispatcher, since it changes
                // the adapter.
                CoroutineScope(Dispatchers.Main).launch { addFile(obj) }
            }
        }).show(childFragmentManager, null)
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered on every resume but removed only in onDestroy.
        PrescriptionUploadService.getInstance().addListener(uploadListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        PrescriptionUploadService.getInstance().removeListener(uploadListener)
    }

    /**
     * Opens PDFs (file type 2) in the PDF viewer and everything else in the image viewer.
     */
    private fun openFileViewer(fileInfo: FileInfo) {
        val fileType = FileInfo.fileType(fileInfo.filePath)
        // A file type of -1 or below means it could not be determined, and a toast is shown
        // instead of a viewer.
        if (fileType > -1) addScreen(
            R.id.rlayout_container,
            (if (fileType == 2) PdfViewerFragment.newInstance(fileInfo.filePath)
            else ImageViewerFragment.FACTORY.newInstance(fileInfo.filePath, null))
        ) else showToast(R.string.msg_err_no_extension, Toast.LENGTH_SHORT)
    }

    protected fun updateVisibility() {
        // When no Rx drugs remain, both panels are hidden and the listed files are discarded.
        if (hasRxDrug(getRxProducts())) {
            setVisibility(drugsInfoLayout, View.VISIBLE)
            setVisibility(uploadPrescriptionLayout, View.GONE)
        } else {
            setVisibility(drugsInfoLayout, View.GONE)
            setVisibility(uploadPrescriptionLayout, View.GONE)
            uploadAdapter.clearFiles()
        }
    }

    override fun onSuccess(it: Profile) {
        // The basket is refreshed before the parent handles the loaded profile.
        updateBasket()
        super.onSuccess(it)
    }

}
