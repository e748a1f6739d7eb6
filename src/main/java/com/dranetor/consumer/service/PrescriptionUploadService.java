/*
 * Singleton upload service for prescription files. UploadService moves each file to storage and
 * then calls onUploadCompleted. That method notifies the registered listeners with onFileUpdated
 * and reports the stored file URL to the server. With a delivery address present, it is reported
 * as a prescription purchase that includes a cart item. Without one, it is a plain file-URL
 * update. The server replies are not acted on.
 */
package com.dranetor.consumer.service;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.basket.model.CartItem;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.product.model.PrescriptionPurchaseRequest;
import com.dranetor.consumer.reports.api.presenter.ReportManager;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.reports.model.UploadFileStatusRequest;
import com.dranetor.consumer.reports.model.UploadInfo;

public class PrescriptionUploadService extends UploadService {
    private static PrescriptionUploadService instance;

    private PrescriptionUploadService() {
        configureUploader();
    }

    public static PrescriptionUploadService getInstance() {
        // Synchronizing on the LOCK shared with the other upload services means the instance is
        // created only once, even when several threads call this.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PrescriptionUploadService();
            }
        }
        return instance;
    }

    @Override
    protected void onUploadCompleted(UploadInfo uploadInfo) {
        if (uploadInfo == null)
            return;
        // Uploads that don't ask for a server update stop here, so listeners get onUploadSucceeded
        // from the base class but never onFileUpdated.
        if(!uploadInfo.isUpdateToServer) {
            return;
        }
        UploadFileStatusRequest request = new UploadFileStatusRequest();
        request.profileId = uploadInfo.profileId;
        request.reportId = uploadInfo.id;
        request.type = uploadInfo.type;

        FileInfo fileInfo = new FileInfo();
        fileInfo.contentType = FileInfo.fileType(uploadInfo.fileName);
        fileInfo.fileUrl = uploadInfo.fileURL;
        fileInfo.fileName = uploadInfo.fileName;
        fileInfo.sequenceNumber = uploadInfo.sequenceNumber;

        // The status request carries exactly one file entry, built from this upload's name, URL,
        // content type and sequence number.
        request.fileUrlList.add(fileInfo);

        // Listeners are told the file is updated before the server call starts, not after it
        // answers.
        if (listeners.size() > 0) {
            for (UploadListener listener : listeners) {
                listener.onFileUpdated(uploadInfo);
            }
        }

        // A delivery address turns the upload into a purchase request. The cart item ties the
        // patient profile and address to the same file details that the plain branch would send.
        if (uploadInfo.deliveryAddress != null){
            PrescriptionPurchaseRequest prescriptionPurchaseRequest = new PrescriptionPurchaseRequest();
            CartItem cartItem = new CartItem();
            cartItem.patientProfileId = uploadInfo.profileId;
            cartItem.deliveryAddress = uploadInfo.deliveryAddress;
            prescriptionPurchaseRequest.setFileUrlDetails(request);
            prescriptionPurchaseRequest.setCartItem(cartItem);

            new ReportManager().submitPrescriptionPurchase(prescriptionPurchaseRequest, new ReportManager.InvasiveListener() {
                @Override
                public void onSuccess(ResponseStatus responseStatus) {

                }

                @Override
                public void onFailure(ResponseException e) {

                }
            });
        } else
            new ReportManager().uploadFileUrl(request, new ReportManager.UploadUrlListener() {
                @Override
                public void onSuccess(ResponseStatus responseStatus) {
                }

                @Override
                public void onFailure(ResponseException e) {
                }
            });
    }
}
