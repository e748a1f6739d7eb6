/*
 * Public mutable fields with no accessors or checks; experience and expertTypeId stay 0 unless
 * assigned.
 */
package com.dranetor.consumer.profile.model;

import java.util.List;

/**
 * Further profile details: the chosen areas of interest and, for a health and wellness
 * professional, the years of experience and expert type.
 */
public class OtherInfo {
    public List<Long> areaOfInterest;
    public boolean isHWProfessional;
    public int experience;
    public long expertTypeId;
}
