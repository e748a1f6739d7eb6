/*
 * Adds to the profile a list of PHR activities that starts empty.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.profile.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class PHRMandatory extends Profile {
    public List<PHRModule.Activity> phrQuestions = new ArrayList<>();
}
