/*
 * Holds a file name with its plain and signed URLs.
 */
package com.dranetor.consumer.model;

import android.text.TextUtils;

public class FileURLInfo {
    public String fileName;
    public String fileUrl;
    public String signedUrl;

    /**
     * Passes when fileUrl and signedUrl are both non-empty; fileName is not checked.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(signedUrl);
    }
}
