package com.dranetor.consumer.reports.model;

public class ReportFileInfo implements Comparable<ReportFileInfo> {
	public FileInfo fileInfo;
	public UploadInfo uploadInfo;

	@Override
	public int compareTo(ReportFileInfo fileInfo) {
		if (this.fileInfo == null) {
			return uploadInfo.sequenceNumber - fileInfo.uploadInfo.sequenceNumber;
		} else {
			return this.fileInfo.sequenceNumber - fileInfo.fileInfo.sequenceNumber;
		}
	}
}
