/*
 * Maps integer codes and case-insensitive names to genders, falling back to NONE when no match is
 * found.
 */
package com.dranetor.consumer.constants;

import java.util.HashMap;
import java.util.Map;

public enum Gender {
    NONE(0),
    Male(1),
    Female(2),
    Others(3);

    private static final Map<Integer, Gender> codeLookup = new HashMap<Integer, Gender>();
    private static final Map<String, Gender> nameLookup = new HashMap<String, Gender>();

    static {
        for (Gender d : Gender.values()) {
            codeLookup.put(d.code, d);
        }

        for (Gender d : Gender.values()) {
            nameLookup.put(d.name().toLowerCase(), d);
        }
    }

    private final int code;

    private Gender(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * For a code with no entry, for example 7 or -1, the result is NONE rather than null.
     */
    public static Gender fromCode(int code) {
        Gender gt = codeLookup.get(code);
        if (gt == null) {
            return NONE;
        }
        return gt;
    }

    public static Gender fromName(String name) {
        // The name is lowercased before lookup, so "MALE" and "male" both give Male. A null name
        // looks up a null key, which is never stored, so it returns NONE.
        Gender gt = nameLookup.get(name == null ? null : name.toLowerCase());
        if (gt == null) {
            return NONE;
        }
        return gt;
    }
}
