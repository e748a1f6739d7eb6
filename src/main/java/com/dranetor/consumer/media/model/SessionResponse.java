/*
 * Gson-mapped reply for a booked session, carrying call credentials (apiKey, sessionId, tokenId),
 * booking times and ids, and patient and doctor names and pictures. The int constants name doctor
 * availability states and chat or call kinds.
 */
package com.dranetor.consumer.media.model;

import com.google.gson.annotations.SerializedName;

public class SessionResponse {
    public static final int DOCTOR_STATUS_NOT_AVAILABLE = 0;
    public static final int DOCTOR_STATUS_AVAILABLE = 1;
    public static final int DOCTOR_STATUS_BUSY = 2;
    public static final int DOCTOR_STATUS_SHORT_ON_CALL = 3;
    public static final int AUDIO_CHAT = 0;
    public static final int VIDEO_CHAT = 1;
    public static final int CALL = 2;

    public String apiKey;
    public String sessionId;
    public String tokenId;

    /**
     * Gson reads the JSON key bookingType into type, so the Java name can change without touching
     * the wire name.
     */
    @SerializedName("bookingType")
    public int type;

    @SerializedName("cancellable")
    public boolean isCancellable;
    public long startTime;
    public long endTime;
    public long currentTime;
    public int bookingSubType;
    public int userType;
    public long doctorId;
    /**
     * Filled from the JSON key patientProfileId.
     */
    @SerializedName("patientProfileId")
    public long profileId;
    public int availableStatus;
    public String invoiceId;
    public String orderId;

    public String patientFirstName;
    public String patientLastName;
    public String patientProfilePic;

    public String doctorFirstName;
    public String doctorLastName;
    public String doctorImageUrl;

    /**
     * Gson skips transient fields, so this stays false after parsing and is set only locally.
     */
    public transient boolean isSessionAvailable;

}
