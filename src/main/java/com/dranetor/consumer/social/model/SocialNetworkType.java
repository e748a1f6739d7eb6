/*
 * Converts network kinds between int codes, enum values and titles, using two lookup tables filled
 * once when the class loads. Neither lookup fails: unknown or missing input falls back to FRIEND.
 */
package com.dranetor.consumer.social.model;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class SocialNetworkType {

    private static final SparseArray<NetworkItemType> intToTypeMap = new SparseArray<>();
    private static final Map<String, Integer> stringToTypeMap = new HashMap<>();

    static {
        for (NetworkItemType type : NetworkItemType.values()) {
            intToTypeMap.put(type.code, type);
        }
        // Titles are stored lower-cased, so fromString matches any casing; for example, "Groups"
        // and "GROUPS" both give 2.
        for (NetworkItemType type : NetworkItemType.values()) {
            stringToTypeMap.put(type.getTitle().toLowerCase(), type.code);
        }
    }

    /**
     * Any code without an entry, such as 9, yields FRIEND instead of null.
     */
    public static NetworkItemType fromInt(int code) {
        NetworkItemType type = intToTypeMap.get(code);
        if (type == null)
            return NetworkItemType.FRIEND;
        return type;
    }
    /**
     * Null and unknown titles fall back to FRIEND's code, like fromInt.
     */
    public static int fromString(String title) {
        if (title == null)
            return NetworkItemType.FRIEND.getCode();

        Integer code = stringToTypeMap.get(title.toLowerCase());
        return code != null ? code : NetworkItemType.FRIEND.getCode();
    }
    /**
     * Titles must stay unique when case is ignored, or one entry in the string table will
     * overwrite another.
     */
    public enum NetworkItemType {
        PUBLIC(0,"Public"), FRIEND(1,"friends"), GROUP(2,"groups"),
        FOLLOWER(3,"followers"), ReferralDoctor(4, "doctors");
        private final int code;
        private final String title;

        NetworkItemType(int networkTypeCode,String title) {
            this.code = networkTypeCode;
            this.title = title;
        }

        public int getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }
    }
}
