/*
 * Gson-mapped doctor profile with name, qualification, speciality, contact, location and language
 * details.
 */
package com.dranetor.consumer.hsservices.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Doctor {

    public String ratingbar;
    public long nextAvailableSlotDate;
    public String firstName;
    public String lastName;
    public String description;
    /**
     * Starts as an empty list, so when Gson fills an instance made by the default constructor, a
     * missing contactList key leaves it empty rather than null; languageList has no such default.
     */
    public List<String> contactList = new ArrayList<>();
    public long qualificationId;
    public String qualificationName;
    public String registrationNumber;
    public String profileImageData;
    public double experience;
    public long specialityId;
    public String title;
    public long state;
    public String gender;
    public long city;
    public String emailId;
    public String imageUrl;
    public long empId;
    @SerializedName("languages")
    public List<IdName> languageList;
    public int medicationTypeId;
    @SerializedName("digitalPrescriptionAvailable")
    public boolean isDigitalPrescriptionAvailable;

    public class IdName {
        public String name;
        public long id;
    }

}
