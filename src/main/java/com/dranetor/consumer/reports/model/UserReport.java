/*
 * Describes a user's report as a Profile subtype, holding its category, ids, date, name, test
 * details and attached files. The constructor fills both the user id and the parent profile id
 * from the stored user id. It also creates an empty file list and file map, so a new report starts
 * with its owner set and no files.
 */
package com.dranetor.consumer.reports.model;

import com.dranetor.consumer.phr.model.PHRItem;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReport extends Profile {

	/**
	 * These are the category codes stored in type.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ReportType {
		int REPORT_TYPE_DOCTOR_ADVICE = 0;
		int REPORT_TYPE_TEST_PHR = 1;
		int REPORT_TYPE_USER_PRESCRIPTION = 2;
		int REPORT_TYPE_USER_TEST_REPORT = 3;
		int REPORT_TYPE_USER_OTHERS = 4;
		int REPORT_TYPE_PHR = 5;
	}

	public String userId;
	public int type = ReportType.REPORT_TYPE_DOCTOR_ADVICE;
	public int userType = 0;
	public String specialization;
	public String parentProfileId ;
	public long reportId;
	public long reportedDate;
	public boolean hasFiles = true;
	public String name;
	public List<PHRItem> testDetailList = new ArrayList<>();
	public List<FileInfo> fileUrlList ;

	/**
	 * Transient fields are left out of Gson and Java serialization and exist only in memory.
	 */
	public transient boolean purchaseMedicine;
	public transient Address deliveryAddress;
	public transient Map<String, ReportFileInfo> reportFileInfoMap;

	public UserReport() {
		parentProfileId = AppPreferences.getInstance().getUserId();
		userId = AppPreferences.getInstance().getUserId();
		fileUrlList = new ArrayList<>();
		reportFileInfoMap = new HashMap<>();
	}
}
