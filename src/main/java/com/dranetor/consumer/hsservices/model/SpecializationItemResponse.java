/*
 * Holds a specialization entry with text, image URL and id, plus constants that mark doctor (0)
 * and expert (1) types.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.ResponseStatus;

public class SpecializationItemResponse extends ResponseStatus {

    public String text;
    public String imageUrl;
    public long id;

    public static final int TYPE_DOCTOR = 0;
    public static final int TYPE_EXPERT = 1;
}
