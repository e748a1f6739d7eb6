/*
 * Describes a picture record with id, owner profile, image URL and int type and subType; the Type
 * and SubType enums carry int codes read through getType and getSubType.
 */
package com.dranetor.consumer.model;

import com.dranetor.consumer.util.AppPreferences;

public class ProfilePicture {

    public String id;
    /**
     * Read from the AppPreferences singleton when an instance is built, so it must be usable by
     * then.
     */
    public String parentProfileId = AppPreferences.getInstance().getUserId();
    public String imageUrl;
    public int type;
    public int subType;

    /**
     * Transient, so Gson neither writes nor reads this path.
     */
    transient public String filePath;

    public enum Type {
        CONSUMER(0),
        EMPLOYEE(1),
        POC(2);

        private int type;

        Type(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum SubType {
        PROFILE_PIC(0),
        SIGNATURE(1),
        POC_IMAGE(2);
        private int subType;

        SubType(int subType) {
            this.subType = subType;
        }

        public int getSubType() {
            return subType;
        }
    }
}
