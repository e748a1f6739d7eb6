/*
 * Tracks one local file through an upload, from its local path, progress and retry count to its
 * AWS S3 TransferState and signed and file URLs. It also carries the medicine-purchase flag and
 * delivery address that go with the file.
 */
package com.dranetor.consumer.reports.model;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dranetor.consumer.profile.model.Address;

public class UploadInfo {

	public long id;
	public int type;
	public String fileName;
	public String localFilePath;
	public int sequenceNumber;
	public int progress;
	public int percentage;
	/**
	 * This starts true, while isOpen starts false.
	 */
	public boolean isUpdateToServer = true;

	public int noOfRetry;
	public String signedURl;
	public String fileURL;
	public String mimeType;
	public TransferState state;
	public int fileType;
	public String bytes;
	public boolean isOpen = false;
	public String profileId;
	public boolean purchaseMedicine;
	public Address deliveryAddress;
	public boolean isTempraryFile;

}
