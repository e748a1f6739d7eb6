/*
 * Diet preference update for one numeric profile id, with the chosen food styles and types.
 */
package com.dranetor.consumer.advise.model;

import java.util.List;

public class DietPreferenceRequest {
    public List<String> foodStyle;
    public List<String> foodType;
    public long profileId;
}
