/*
 * Builds the fixed five-step tracking list for a sample-collection order: confirmed, phlebo
 * assigned, on the way, arrived and sample collected, in that order. Each step is filled from the
 * track's poc, employee and service data plus string resources. All steps start disabled. The
 * final block then enables a leading run of them, with its length chosen from
 * sampleCollectionStatus, and the adapter greys out the rest.
 */
package com.dranetor.consumer.tracker.builder;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.helpers.AddressUtils;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.hsservices.doctor.model.Doctor;
import com.dranetor.consumer.hsservices.model.PocInfo;
import com.dranetor.consumer.hsservices.model.ServiceResponseWithSlot;
import com.dranetor.consumer.tracker.model.DiagnosticDeliveryAdviceTrack;
import com.dranetor.consumer.tracker.model.OrderTrackingStatus;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DiagnosticStatusBuilder {

    /**
     * Returns an empty list when track or context is null. Otherwise it returns exactly five rows,
     * and the enable loop relies on that count.
     */
    @SuppressLint("SwitchIntDef")
    public static final List<OrderTrackingStatus> buildStatuses(DiagnosticDeliveryAdviceTrack track,
            Context context) {
        List<OrderTrackingStatus> statuses = new ArrayList<>();
        if (track == null || context == null) {
            return statuses;
        }

        // Statuses Header
        {
            String pocName = null;
            String pocContact = null;
            String pocActionText = null;
            PocInfo pocInfo = track.pocDetails;
            // Called even when pocInfo is null, so a null address is passed to getFullAddress.
            String pocAddress = AddressUtils.getFullAddress(pocInfo == null ? null : pocInfo.address);
            // With no pocInfo, the name, contact and action text stay null. Only the address is
            // still computed.
            if (pocInfo != null) {
                pocName = pocInfo.pocName;
                List<String> contactList = pocInfo.contactList;
                if (contactList != null) {
                    // Only the first contact is used, and an empty list yields null.
                    pocContact = CollectionsKt.firstOrNull(contactList);
                }
                // Title-casing runs only when pocName is set, so the action text is null or the
                // cased name.
                pocActionText = pocName == null ? null : StringUtilsKt.toTitleCase(pocName);
            }
            statuses.add(new OrderTrackingStatus(
                    false,
                    null,
                    pocContact,
                    context.getString(R.string.lbl_order_confirm),
                    pocActionText,
                    pocAddress,
                    null,
                    false));
        }

        // Phlebo assigned
        {
            String phleboImgURL = null;
            String phleboContactForCall = null;
            String phleboName = null;
            String maskedPhleboNumber = null;
            // The same first contact is masked twice below, once for the call value and once for
            // the displayed number, so both arguments carry the same masked string.
            Doctor phleboInfo = track.employeeDetail;
            if (phleboInfo != null) {
                phleboImgURL = phleboInfo.imageUrl;
                List<String> contactList = phleboInfo.contactList;
                if (contactList != null) {
                    String phleboContact = CollectionsKt.firstOrNull(contactList);
                    if (phleboContact != null) {
                        phleboContactForCall = StringUtilsKt.maskCharacters(phleboContact);
                    }
                }
                phleboName = DoctorInfoHelper.getDoctorDisplayName(phleboInfo);
                List<String> contactList2 = phleboInfo.contactList;
                if (contactList2 != null) {
                    String phleboContact2 = CollectionsKt.firstOrNull(contactList2);
                    if (phleboContact2 != null) {
                        maskedPhleboNumber = StringUtilsKt.maskCharacters(phleboContact2);
                    }
                }
            }
            String headerText = context.getString(R.string.lbl_phlebo_assigned_header);
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = context.getString(R.string.lbl_phlebo_assigned_message);
            // When employeeDetail is null the format receives a null argument, not an empty name.
            String phleboArrivingMessage = String.format(Locale.getDefault(), format,
                    phleboInfo == null ? null : DoctorInfoHelper.getDoctorDisplayName(phleboInfo));

            // The final true is set only on this row among the five, so it is the only row whose
            // call tap goes to onCallMasked in the adapter.
            OrderTrackingStatus phleboAssigned = new OrderTrackingStatus(false,
                    phleboImgURL, phleboContactForCall, headerText, phleboName,
                    maskedPhleboNumber, phleboArrivingMessage, true);
            statuses.add(phleboAssigned);
        }

        // On the Way to collect sample
        {
            String statusHeader = context.getString(R.string.lbl_phlebo_started_header);
            String format = context.getString(R.string.lbl_phlebo_on_the_way_message);
            String statusMessage = String.format(Locale.getDefault(),
                    format, track.employeeDetail == null ? null
                            : DoctorInfoHelper.getDoctorDisplayName(track.employeeDetail));
            statuses.add(
                    new OrderTrackingStatus(false, null, null, statusHeader,
                            null, null, statusMessage, false));
        }

        // Arrived to collect sample
        {
            String statusHeader = context.getString(R.string.lbl_phlebo_arrived_header);
            String format = context.getString(R.string.lbl_phlebo_arrived_message);
            String statusMessage = String.format(Locale.getDefault(),
                    format, track.employeeDetail == null ? null
                            : DoctorInfoHelper.getDoctorDisplayName(track.employeeDetail));
            statuses.add(new OrderTrackingStatus(false, null, null, statusHeader,
                    null, null, statusMessage, false));
        }

        // Sample Collected
        {
            String statusHeader = context.getString(R.string.lbl_sample_collected_header);
            String statusMessage = null;
            List<ServiceResponseWithSlot> servicesList = track.serviceList;
            if (servicesList != null) {
                // Joins the service names with ", ", with no prefix, suffix or limit (-1). For
                // example, services named A and B give "A, B", and a service with no name adds an
                // empty entry, as in "A, ". An empty list gives an empty message.
                statusMessage = CollectionsKt.joinToString(servicesList, ", ", "", "",
                        -1, "...", ServiceNameMapper.INSTANCE);
            }
            statuses.add(new OrderTrackingStatus(false, null, null, statusHeader,
                    null, null, statusMessage, false));
        }

        // Enable statuses according to the sample collection status code
        {
            int enabledHeaderCount;
            // Maps the status code to how many leading rows to enable. Any code not listed enables
            // only the first row, so the list always shows at least the confirmed step.
            switch (track.sampleCollectionStatus) {
                case 2:
                case 9:
                    enabledHeaderCount = 5;
                    break;
                case 5:
                case 6:
                case 10:
                    enabledHeaderCount = 4;
                    break;
                case 7:
                    enabledHeaderCount = 2;
                    break;
                case 11:
                    enabledHeaderCount = 3;
                    break;
                default:
                    enabledHeaderCount = 1;
                    break;
            }
            // Enables rows 0 to count-1. For example, code 11 gives 3, which enables confirmed,
            // assigned and on the way and leaves arrived and collected greyed out. The largest
            // count, 5, equals the list size.
            for (int i = 0; i < enabledHeaderCount; i++) {
                statuses.get(i).setEnable(true);
            }
        }

        return statuses;
    }
}
