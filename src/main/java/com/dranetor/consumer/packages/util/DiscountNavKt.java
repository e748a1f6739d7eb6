package com.dranetor.consumer.packages.util;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.consultation.history.ConnectNowDoctorFragment;
import com.dranetor.consumer.consultation.history.DoctorAppointmentFragment;
import com.dranetor.consumer.consultation.history.DoctorDetailsFragment;
import com.dranetor.consumer.consultation.history.InPersonDoctorFragment;
import com.dranetor.consumer.consultation.history.VideoLaterDoctorFragment;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.packages.model.SelectedPackageInfo;
import com.dranetor.consumer.packages.model.UserHsPackage;

import kotlin.collections.CollectionsKt;

// Navigation helpers that pick a fragment from the first sub-service id of a discount
public final class DiscountNavKt {
    // Builds a sub-service flow fragment based on start subServiceId
    public static final BaseFragment createAppointmentFragment(UserHsPackage.DiscountInstance discountInstance, String offeringId, SelectedPackageInfo selectedPackageinfo) {
        // Default to 0 when no sub–service information is available
        long startSubServiceId = 0;
        // Only read the list when the discount data is present
        if (discountInstance != null && discountInstance.getSubServiceIdList() != null) {
            // Resolve the first configured sub–service id
            Long subServiceId = CollectionsKt.firstOrNull(discountInstance.getSubServiceIdList());
            // An empty list gives null here, which keeps the 0 default and so the second branch.
            if (subServiceId != null) {
                startSubServiceId = subServiceId;
            }
        }

        // Route to the correct sub-service flow based on resolved id
        // The mask argument marks which arguments take their default values
        if (startSubServiceId == 1L || startSubServiceId == 2L) {
            // Sub-service ids 1 and 2 pass 8 as the fourth argument; any other id, including the 0
            // default, passes 0 with a different mask.
            return DoctorAppointmentFragment.newInstance(0, offeringId, 8, selectedPackageinfo, true);
        } else {
            return DoctorAppointmentFragment.newInstance(0, offeringId, 3, selectedPackageinfo, true);
        }
    }

    /**
     * Creates free consultation fragment based on subServiceId
     */
    public static final BaseFragment createFreeConsultationFragment(UserHsPackage userHsPackage, String title, SelectedPackageInfo selectedPackageInfo, HealthServiceResponse doctorDetails) {

        // Resolve the first available free consultation discount instance
        UserHsPackage.DiscountInstance manageService = userHsPackage != null && userHsPackage.getFreeConsultationsInstanceList() != null ? CollectionsKt.firstOrNull(userHsPackage.getFreeConsultationsInstanceList()) : null;

        // Fall back to a placeholder discount when nothing was found
        if (manageService == null) {
            // The placeholder has no sub-service list set, so createDoctorFragment resolves id 0
            // and takes its default-flag branch.
            manageService = new UserHsPackage.DiscountInstance();
            // The result of this call is discarded, so it has no effect on the placeholder.
            CollectionsKt.listOf(0L);
        }
        return createDoctorFragment(manageService, title, selectedPackageInfo, doctorDetails);
    }

    // Creates a doctor fragment based on the subServiceId present in the discount selected
    // The doctor details screen gets its flag set only for sub service ids 1 and 2
    public static final BaseFragment createDoctorFragment(UserHsPackage.DiscountInstance discountInstance, String title, SelectedPackageInfo packageInfo, HealthServiceResponse doctorDetails) {
        // Default to 0 when the discount does not have sub service ids
        long startSubServiceId = 0;
        // Skip resolution when discount instance or list is missing
        if (discountInstance != null && discountInstance.getSubServiceIdList() != null) {
            // Fetch the first sub service id to decide the target fragment
            Long subServiceId = CollectionsKt.firstOrNull(discountInstance.getSubServiceIdList());
            // A missing or empty list leaves the id at 0, which selects the default-flag screen.
            if (subServiceId != null) {
                startSubServiceId = subServiceId;
            }
        }

        // Choose the screen based on the resolved sub service id
        if (startSubServiceId == 1L || startSubServiceId == 2L) {
            // Ids 1 and 2 pass true explicitly; all other ids use the factory with a false flag
            // and mask 8.
            return DoctorDetailsFragment.newInstance(title, packageInfo, doctorDetails, true);
        } else {
            // Other sub service ids use the default flag
            return DoctorDetailsFragment.newInstance(title, packageInfo, doctorDetails, false);
        }
    }

    // Builds a doctor fragment again depending on subServiceId configured
    public static final BaseFragment createCategoryFragment(UserHsPackage.DiscountInstance  discountInstance, String title, CategoryItemResponse categoryItemResponse) {
        // Same first-id resolution as above: null instance, null list or empty list all give 0.
        long startSubServiceId = 0;
        if (discountInstance != null && discountInstance.getSubServiceIdList() != null) {
            Long subServiceId = CollectionsKt.firstOrNull(discountInstance.getSubServiceIdList());
            if (subServiceId != null) {
                startSubServiceId = subServiceId;
            }
        }

        // Id 1 maps to video-later, 2 to connect-now, and every other id, including 0, to
        // in-person.
        if (startSubServiceId == 1L) {
            return VideoLaterDoctorFragment.FACTORY.create(title, categoryItemResponse);
        } else if (startSubServiceId == 2L) {
            return ConnectNowDoctorFragment.FACTORY4.create(title, categoryItemResponse);
        } else {
            return InPersonDoctorFragment.FACTORY.create(title, categoryItemResponse);
        }
    }

}
