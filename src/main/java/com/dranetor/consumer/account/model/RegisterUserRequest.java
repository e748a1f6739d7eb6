/*
 * Minimal registration body; isValid accepts it only when mobile and first name are both
 * non-empty, and last name may be blank.
 */
package com.dranetor.consumer.account.model;

import android.text.TextUtils;

public class RegisterUserRequest {
    public String fName;
    public String lName;
    public String mobile;

    public boolean isValid() {
        if (TextUtils.isEmpty(this.mobile) || TextUtils.isEmpty(this.fName)) {
            return false;
        }
        return true;
    }
}
