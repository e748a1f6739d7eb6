/*
 * Holds the fields every reminder shares: ids for the advice, doctor, service and patient, the
 * type and status, GenericEvent entries, and attached pharmacy, profile and provider details.
 * UserReminder and UserReminderSchedule extend it with timing fields. Construction fills
 * parentProfileId from the stored profile and sets the type to the medicine event type. Every
 * other field keeps its Java default until a setter runs. Getters and setters pass lists and
 * objects through as they are, so a caller that changes a returned list changes this reminder.
 */
package com.dranetor.consumer.reminder.model;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.product.model.Pharmacy;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public class BaseReminder {
    private String title;
    private long reminderId;
    private int reminderType;
    private long adviceId;
    private long doctorId;
    private String note;
    private long pocId;
    private PocInfo pocDetails;
    private long serviceId;
    private String serviceName;
    private String patientProfileId;
    /**
     * Defaults to 0, which matches REMINDER_STATUS_INIT.
     */
    private int reminderStatus;
    private HealthServiceResponse doctorDetail;
    private List<GenericEvent> genericEventList;
    private List<String> attachmentUrl;
    private String invoiceId;
    private Profile patientProfileDetails;
    private List<Pharmacy> pharmacyList;
    /**
     * Set from AppPreferences at construction, and setParentProfileId can later replace it, even
     * with null.
     */
    private String parentProfileId;

    /**
     * The getClass call throws NullPointerException when the stored profile id is null. A reminder
     * can therefore only be built once AppPreferences holds a profile id, and that id also becomes
     * parentProfileId.
     */
    public BaseReminder() {
        (parentProfileId = AppPreferences.getInstance().getProfileID()).getClass();
        // CalendarEvent's Medicine value is the default type until setReminderType overrides it.
        reminderType = CalendarEvent.EventType.Medicine.getIntValue();
    }

    public final long getAdviceId() {
        return adviceId;
    }

    public final List<String> getAttachmentUrl() {
        return attachmentUrl;
    }

    public final HealthServiceResponse getDoctorDetail() {
        return doctorDetail;
    }

    public final long getDoctorId() {
        return doctorId;
    }

    public final List<GenericEvent> getGenericEventList() {
        // Returns the stored list itself, which is null until setGenericEventList is called.
        return genericEventList;
    }

    public final String getInvoiceId() {
        return invoiceId;
    }

    public final String getNote() {
        return note;
    }

    public final String getParentProfileId() {
        return parentProfileId;
    }

    public final Profile getPatientProfileDetails() {
        return patientProfileDetails;
    }

    public final String getPatientProfileId() {
        return patientProfileId;
    }

    public final List<Pharmacy> getPharmacyList() {
        return pharmacyList;
    }

    public final PocInfo getPocDetails() {
        return pocDetails;
    }

    public final long getPocId() {
        return pocId;
    }

    public final long getReminderId() {
        return reminderId;
    }

    public final int getReminderStatus() {
        return reminderStatus;
    }

    public final int getReminderType() {
        return reminderType;
    }

    public final long getServiceId() {
        return serviceId;
    }

    public final String getServiceName() {
        return serviceName;
    }

    public final String getTitle() {
        return title;
    }

    public final void setAdviceId(long adviceId) {
        this.adviceId = adviceId;
    }

    public final void setAttachmentUrl(List<String> attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public final void setDoctorDetail(HealthServiceResponse doctorDetail) {
        this.doctorDetail = doctorDetail;
    }

    public final void setDoctorId(long doctorId) {
        this.doctorId = doctorId;
    }

    public final void setGenericEventList(List<GenericEvent> genericEventList) {
        this.genericEventList = genericEventList;
    }

    public final void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setParentProfileId(String parentProfileId) {
        this.parentProfileId = parentProfileId;
    }

    public final void setPatientProfileDetails(Profile patientProfileDetails) {
        this.patientProfileDetails = patientProfileDetails;
    }

    public final void setPatientProfileId(String patientProfileId) {
        this.patientProfileId = patientProfileId;
    }

    public final void setPharmacyList(List<Pharmacy> pharmacyList) {
        this.pharmacyList = pharmacyList;
    }

    public final void setPocDetails(PocInfo pocDetails) {
        this.pocDetails = pocDetails;
    }

    public final void setPocId(long pocId) {
        this.pocId = pocId;
    }

    public final void setReminderId(long reminderId) {
        this.reminderId = reminderId;
    }

    public final void setReminderStatus(int reminderStatus) {
        this.reminderStatus = reminderStatus;
    }

    public final void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    public final void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public final void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * A holder with no members, created once with a null marker.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Status codes for reminderStatus are 0 INIT, 1 ACTIVE, 2 COMPLETED, 3 DISABLED and 4
     * CANCELLED; they are declared out of numeric order.
     */
    public static final int REMINDER_STATUS_ACTIVE = 1;
    public static final int REMINDER_STATUS_CANCELLED = 4;
    public static final int REMINDER_STATUS_COMPLETED = 2;
    public static final int REMINDER_STATUS_DISABLED = 3;
    public static final int REMINDER_STATUS_INIT = 0;

    public static final class Companion {
        private Companion() {

        }

        //default Constructor Marker
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            // Delegates to the private constructor and ignores the marker argument.
            this();
        }
    }
}
