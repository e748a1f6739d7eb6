/*
 * Describes one report file, with static helpers that derive a file's name and type from its URL.
 */
package com.dranetor.consumer.reports.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileInfo {

	@Retention(RetentionPolicy.SOURCE)
	public @interface FileType {
		int FILE_TYPE_IMAGE = 1;
		int FILE_TYPE_PDF = 2;
		int FILE_TYPE_URL = 6;
	}

	public int sequenceNumber;
	public String fileName;
	public String fileUrl;
	public int contentType;
	/**
	 * Transient fields are skipped by Gson and Java serialization, so they are never sent or
	 * restored.
	 */
	public transient boolean isUploadingComplected;
	public transient int uploadingPercentage;
	public transient String uploadingURL;
	public transient boolean isForUploading;
	public transient String filePath;


	/**
	 * Returns the text after the last slash, so a/b/scan.pdf gives scan.pdf; null or a URL without
	 * a slash is returned unchanged.
	 */
	public static String fileName(String url) {
		if (url != null && url.lastIndexOf("/") > -1) {
			return url.substring(url.lastIndexOf("/") + 1);
		}
		return url;
	}

	/**
	 * Matches the extension anywhere after index 0 and tests for PDF first, so a.pdf.png gives
	 * FILE_TYPE_PDF. Null or no match gives -1, and FILE_TYPE_URL is never returned.
	 */
	public static int fileType(String url) {
		if (url != null && url.lastIndexOf(".pdf") > 0) {
			return FileType.FILE_TYPE_PDF;
		} else if (url != null && (url.lastIndexOf(".png") > 0 || url.lastIndexOf(".jpg") > 0)) {
			return FileType.FILE_TYPE_IMAGE;
		}
		return -1;
	}
}
