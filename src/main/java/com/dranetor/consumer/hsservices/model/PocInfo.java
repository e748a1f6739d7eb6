/*
 * Holds one point of care as parsed from JSON by Gson: name, logo, address, services, timings,
 * ratings, fees and availability flags. Instances sort by distance in ascending order through
 * compareTo, so a sorted list puts the nearest first. isValid requires a positive id and a
 * non-empty name before an instance is used.
 */
package com.dranetor.consumer.hsservices.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.hsservices.centers.model.Timing;
import com.dranetor.consumer.hsservices.doctor.model.DoctorParticipationData;
import com.dranetor.consumer.product.model.DisplayDescription;

import java.util.ArrayList;
import java.util.List;

public class PocInfo implements Comparable<PocInfo> {
    /**
     * The JSON key is email, and Gson maps it to emailId.
     */
    @SerializedName("email")
    public String emailId;
    public String pocLogo;
    public String pocName;
    public PocAddress address;
    /**
     * Starts as an empty list, so it stays non-null when the JSON leaves it out.
     */
    public List<CategoryItemResponse> serviceList = new ArrayList<>();
    public List<Timing> timings;
    public List<String> pocImageUrls;
    public HSAgreement agreement;
    public double distance;
    public long pocId;
    public long brandId;
    public String locality;
    public int serviceType;
    public String slugName;
    public GoogleRatings googleRatings;
    public String placeId;
    public DoctorParticipationData participationSettings;
    public String virtualTourUrl;
    public List<String> contactList;
    public double consultationFee;
    public List<HealthServiceResponse.AvailableDays> availableDaysList;
    public String homeConsultationContactNo;
    public List<DisplayDescription> displayDescriptionList;

    public boolean payOnDeliveryAvailable;
    public boolean pharmacyHomeDeliveryAvailable;
    public boolean diagnosticWalkinAvailable;
    public boolean diagnosticSampleCollectionAvailable;
    public long fromDate;
    public long toDate;
    public int unAvailableTestCount;
    public List<String> imageGallery;
    public String licenseInfo;
    public List<UserVideoReview> userVideoReview;
    public String googleMapLink;
    public String discountText;

    @Override
    public int compareTo(PocInfo PocInfo) {
        return Double.compare(this.distance, PocInfo.distance);
    }

    public boolean isValid() {
        // Needs both a positive pocId and a non-empty pocName, so a zero id or a null name fails.
        return pocId > 0 && !TextUtils.isEmpty(this.pocName);
    }

    /**
     * Holds agreement terms for one point of care; its consultationFee is a field separate from
     * the outer consultationFee.
     */
    public class HSAgreement {
        public float hsMargin;
        public float hsPackageMargin;
        public int participation;
        public double consultationFee;
    }
}
