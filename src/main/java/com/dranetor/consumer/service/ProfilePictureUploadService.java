package com.dranetor.consumer.service;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.core.presenter.ProfilePictureService;
import com.dranetor.consumer.helpers.FileUtils;
import com.dranetor.consumer.model.ProfilePicture;
import com.dranetor.consumer.model.S3Credential;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.reports.model.UploadInfo;
import com.dranetor.consumer.util.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfilePictureUploadService extends UploadService {

    private static ProfilePictureUploadService instance;

    private String profileId;

    /**
     * Enum class for type of Owner. The owner can be consumer, Employee or POC.
     */
    protected enum OwnerType {
        /**
         * Integer values are sent to the server in ProfilePicture, so existing numbers must not
         * change.
         */
        CONSUMER(0), EMPLOYEE(1), POC(2);

        private int value;

        OwnerType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Enum class for type of picture. The picture could be Profile Pic, Signature or POC image.
     */
    protected enum PictureType {
        /**
         * Integer values are sent to the server as the picture subtype, so existing numbers must
         * not change.
         */
        PROFILE_PIC(0), SIGNATURE(1), POC_IMAGE(2);

        private int value;

        PictureType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    private ProfilePictureUploadService() {
        // Each singleton reinitialises the shared upload manager with the same configuration.
        configureUploader();
    }

    // Return profilePicture Upload Service, which is singleton.
    public static ProfilePictureUploadService getInstance() {
        // Creation is guarded by the shared lock, which also serialises creation of the other
        // upload service.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ProfilePictureUploadService();
            }
        }
        return instance;
    }

    @Override
    public void onUploaded(UploadInfo uploadInfo) {
        super.onUploaded(uploadInfo);
    }

    @Override
    protected void uploadFile(UploadInfo uploadInfo) {
        // Marks the upload open before handing it to the uploader, unlike the base implementation.
        uploadInfo.isOpen = true;
        super.uploadFile(uploadInfo);
    }

    /**
     *
     * @param aws               Credentials to store before uploading, or null to keep the stored ones.
     * @param localFilePath     Local path of the file to be uploaded.
     * @param isTempraryFile    The boolean value which says that the file to be uploaded is temporary or permanent.
     */
    private void queueFile(S3Credential aws, String localFilePath, boolean isTempraryFile) {
        UploadInfo uploadInfo = new UploadInfo();

        File file = FileUtils.toFileOrNull(localFilePath);

        // A path that cannot be turned into a file is ignored with no listener callback.
        if (file == null)
            return;

        uploadInfo.fileName = file.getName();
        // Copied from the shared field at queue time, so a later call with another profile does
        // not change this upload.
        uploadInfo.profileId = profileId;
        uploadInfo.localFilePath = localFilePath;
        uploadInfo.fileType = FileInfo.fileType(localFilePath);
        uploadInfo.isTempraryFile = isTempraryFile;

        List<UploadInfo> list = new ArrayList<>();
        list.add(uploadInfo);
        // Credentials are stored before upload starts so the uploader can read them; null keeps
        // whatever is already stored.
        if (aws != null)
            AppPreferences.getInstance().setAwsCredential(aws);
        uploadFiles(list);
    }

    /**
     * Saves the uploaded file as the consumer's profile picture.
     *
     * @param uploadInfo Uploadinfo object of the completed upload.
     */
    @Override
    protected void onUploadCompleted(UploadInfo uploadInfo) {
        ProfilePicture profilePicture = new ProfilePicture();
        profilePicture.id = uploadInfo.profileId;
        profilePicture.type = OwnerType.CONSUMER.getValue();
        profilePicture.subType = PictureType.PROFILE_PIC.getValue();
        profilePicture.imageUrl = uploadInfo.fileURL;
        profilePicture.filePath = uploadInfo.localFilePath;

        ProfilePictureService service = new ProfilePictureService();
        // The result of saving the picture is ignored, so a failure here gives no callback to
        // upload listeners.
        service.uploadPicture(profilePicture, new ProfilePictureService.ProfilePictureListener() {
            @Override
            public void onSuccess(ResponseStatus responseStatus) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void upload(String profileId, S3Credential aws, String localPath) {
        uploadWithListener(profileId, aws, localPath, null);
    }

    public void uploadWithListener(String profileId, S3Credential aws, String localPath, UploadListener listener) {
        if (localPath == null)
            return;
        // Shared state on the singleton; overlapping calls for different profiles race before
        // queueFile reads it.
        this.profileId = profileId;
        if (listener != null)
            listeners.add(listener);
        queueFile(aws, localPath, true);
    }
}
