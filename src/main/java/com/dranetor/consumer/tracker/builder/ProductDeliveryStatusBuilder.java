/*
 * Builds the fixed four-step tracking list for a product delivery: courier assigned, package
 * collected, on the way and delivered. The courier data all comes from doctorDetail and feeds the
 * first row's image, contact, name and number. The three later rows carry only a header and a
 * message. All rows start disabled, and actionStatus, together with employeeAcceptedId for one
 * code, then decides how many leading rows to enable, which can be none.
 */
package com.dranetor.consumer.tracker.builder;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.hsservices.doctor.model.Doctor;
import com.dranetor.consumer.tracker.model.OrderTrackingStatus;
import com.dranetor.consumer.tracker.model.ProductDeliveryTrack;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ProductDeliveryStatusBuilder {

    /**
     * Returns an empty list when productDelivery or context is null. Otherwise it returns exactly
     * four rows.
     */
    @SuppressLint("SwitchIntDef") public static final List<OrderTrackingStatus> buildStatuses(
            ProductDeliveryTrack productDelivery, Context context) {

        List<OrderTrackingStatus> statuses = new ArrayList<>();
        if (productDelivery == null || context == null) {
            return statuses;
        }

        // Statuses Header
        // Delivery boy assigned
        {
            String deliveryGuyImgURL = null;
            String deliveryGuyContact = null;
            Doctor deliveryBoyInfo = productDelivery.doctorDetail;
            if (deliveryBoyInfo != null) {
                deliveryGuyImgURL = deliveryBoyInfo.imageUrl;
            }
            // Only the first contact is taken, so an empty or missing list leaves the contact
            // null.
            if (deliveryBoyInfo != null) {
                List<String> contactList = deliveryBoyInfo.contactList;
                if (contactList != null) {
                    deliveryGuyContact = CollectionsKt.firstOrNull(contactList);
                }
            }
            String headerText = context.getString(
                    R.string.lbl_delivery_assigned_header);
            String deliveryGuyName = null;
            HealthServiceResponse nameDetail = productDelivery.doctorDetail;
            if (! (nameDetail == null)) {
                deliveryGuyName = DoctorInfoHelper.getDoctorDisplayName(nameDetail);
            }
            List<String> contactList = null;
            Doctor contactDetail = productDelivery.doctorDetail;
            if (! (contactDetail == null)) {
                contactList = contactDetail.contactList;
            }
            String maskedNumber = null;
            // This value is the same unmasked first contact as deliveryGuyContact. Nothing here
            // passes it through maskCharacters.
            if (! (contactList == null)) {
                maskedNumber = CollectionsKt.firstOrNull(contactList);
            }
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = context.getString(
                    R.string.lbl_delivery_assigned_message);
            String str = productDelivery.doctorDetail == null ? null
                    : DoctorInfoHelper.getDoctorDisplayName(productDelivery.doctorDetail);
            String statusMessage = String.format(Locale.getDefault(), format,
                    str);
            // The final false means a call tap on this row goes to onCallDirect.
            statuses.add(
                    new OrderTrackingStatus(false, deliveryGuyImgURL,
                            deliveryGuyContact, headerText, deliveryGuyName,
                            maskedNumber, statusMessage, false));

        }

        // Package collected
        {
            String statusHeader = context.getString(
                    R.string.lbl_package_collected_header);
            String format = context.getString(
                    R.string.lbl_package_collected_message);
            String statusMessage = String.format(Locale.getDefault(),
                    format, productDelivery.doctorDetail == null ? null
                            : DoctorInfoHelper.getDoctorDisplayName(productDelivery.doctorDetail));
            statuses.add(new OrderTrackingStatus(false, null, null,
                    statusHeader, null, null, statusMessage, false));

        }

        // On the Way
        {
            String statusHeader = context.getString(
                    R.string.lbl_delivery_on_the_way_header);
            // The message format is the same resource the sample-collection builder uses for its
            // on-the-way step, only the header differs.
            String format = context.getString(
                    R.string.lbl_phlebo_on_the_way_message);
            String statusMessage = String.format(Locale.getDefault(),
                    format, productDelivery.doctorDetail == null ? null
                            : DoctorInfoHelper.getDoctorDisplayName(productDelivery.doctorDetail));
            statuses.add(new OrderTrackingStatus(false, null, null,
                    statusHeader, null, null, statusMessage, false));

        }

        // Delivered
        {
            String statusHeader = context.getString(R.string.lbl_delivered_header);
            String statusMessage = context.getString(R.string.lbl_delivery_guy_delivered);
            statuses.add(new OrderTrackingStatus(false, null, null,
                    statusHeader, null, null, statusMessage, false));

        }

        // Enable statuses according to the action status code
        {
            int enabledItemCount;
            // Unlike the sample-collection builder, unknown codes enable nothing here, so every
            // row can show as greyed out.
            switch (productDelivery.actionStatus) {
                case 1:
                    enabledItemCount = 4;
                    break;
                case 3:
                    // Code 3 enables the first row only when employeeAcceptedId is above 0. For
                    // example, an id of 0 or below leaves all four rows disabled.
                    if (productDelivery.employeeAcceptedId > 0) {
                        enabledItemCount = 1;
                    } else {
                        enabledItemCount = 0;
                    }
                    break;
                case 12:
                    enabledItemCount = 3;
                    break;
                case 15:
                    enabledItemCount = 2;
                    break;
                case 13:
                    enabledItemCount = 4;
                    break;
                default:
                    enabledItemCount = 0;
                    break;
            }

            // Enables rows 0 to count-1. For example, code 12 enables assigned, collected and on
            // the way, and leaves delivered disabled.
            for (int i = 0; i < enabledItemCount; i ++) {
                statuses.get(i).setEnable(true);
            }
        }
        return statuses;
    }
}
