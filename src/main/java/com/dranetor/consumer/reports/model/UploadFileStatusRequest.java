/*
 * A Gson-mapped body that names a report, its profile, type and name, and lists its files.
 */
package com.dranetor.consumer.reports.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class UploadFileStatusRequest {
	public long reportId;
	public String profileId;
	public int type;
	public String name;
	/**
	 * Sent under the key userId and filled from the stored user id when the object is built.
	 */
	@SerializedName("userId")
	public String parentProfileId = AppPreferences.getInstance().getUserId();
	public boolean purchaseMedicines;
	public List<FileInfo> fileUrlList = new ArrayList<>();
}
