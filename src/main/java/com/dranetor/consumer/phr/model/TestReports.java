/*
 * Describes one report file and its related tests; isPDFDownloaded and filePath are transient, so
 * serialization skips them.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.advise.model.BaseMedicalAdvises;

import java.util.List;

public class TestReports {

    public String  fileUrl;
    public String fileName;
    public String diagnosisFileData;
    public List<BaseMedicalAdvises> relatedTestList;
    public long diagnosisId;
    public transient boolean isPDFDownloaded;
    public transient String filePath;
    public long pdfUploadedTime;
}
