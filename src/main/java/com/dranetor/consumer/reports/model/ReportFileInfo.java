package com.dranetor.consumer.reports.model;

public class ReportFileInfo implements Comparable<ReportFileInfo> {
	public FileInfo fileInfo;
	public UploadInfo uploadInfo;

	@Override
	public int compareTo(ReportFileInfo fileInfo) {
		// Each side is read by what it holds: its server file, else its pending upload.
		int other = fileInfo.fileInfo == null ? fileInfo.uploadInfo.sequenceNumber : fileInfo.fileInfo.sequenceNumber;
		if (this.fileInfo == null) {
			return uploadInfo.sequenceNumber - other;
		} else {
			return this.fileInfo.sequenceNumber - other;
		}
	}
}
