/*
 * Maps a service deep link path to a BaseFragment, stores it with setResult and then calls
 * dispatch; a first segment that matches no case after trimming stores null. Most cases ignore the
 * rest of the path. The few that read it join the remaining segments with "/" when they want text,
 * or with no separator when they want a number. The same segment can open different screens in
 * different handlers: "view" opens MyProfileFragment here but PHR details in the home handler.
 */
package com.dranetor.consumer.deeplink;

import android.text.TextUtils;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.address.ui.MyFamilyFragment;
import com.dranetor.consumer.address.ui.MyProfileFragment;
import com.dranetor.consumer.address.ui.PatientConsentFragment;
import com.dranetor.consumer.calendar.CalendarFragment;
import com.dranetor.consumer.app.ui.ImageViewerFragment;
import com.dranetor.consumer.basket.summary.FitnessDevicesFragment;
import com.dranetor.consumer.basket.summary.PharmacyAdviceListFragment;
import com.dranetor.consumer.consultation.history.ConsultationsFragment;
import com.dranetor.consumer.diagnostic.fragment.UploadPrescriptionFragment;
import com.dranetor.consumer.growthchart.TestResultsFragment;
import com.dranetor.consumer.dashboard.FeatureSelectionFragment;
import com.dranetor.consumer.labtest.MyReportContainerFragment;
import com.dranetor.consumer.addreminder.RemindersFragment;
import com.dranetor.consumer.advise.ui.SymptomCheckerFragment;
import com.dranetor.consumer.dashboard.WellBeingDashboardFragment;
import com.dranetor.consumer.faq.ui.FaqSearchFragment;
import com.dranetor.consumer.homeservice.HomeServiceFragment;
import com.dranetor.consumer.hotel.HotelFragment;
import com.dranetor.consumer.hsservices.services.NearbyHospitalsFragment;
import com.dranetor.consumer.wellness.NearbyWellnessFragment;
import com.dranetor.consumer.wellness.PackageServicesFragment;
import com.dranetor.consumer.wellness.WellnessCategoryFragment2;
import com.dranetor.consumer.util.NumberUtils;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * Maps the first path segment below the service route to a screen; "advertisement",
 * "nearbyhospitals", "nearbywellness", "hotel" and "packageservices" read further segments.
 */
public final class ServiceDeepLinkHandler extends PathHandler {
    private final List<String> pathList;

    public ServiceDeepLinkHandler(List<String> pathList) {
        super();
        this.pathList = pathList;
    }

    @Override
    public void handle() {
        List<String> pathList = this.pathList;
        BaseFragment result = null;
        // As in the other handlers, get(0) needs a non-empty path.
        switch (StringsKt.trim((CharSequence) pathList.get(0)).toString()) {
            case "consultations":
                result = ConsultationsFragment.newInstance();
                break;
            case "mytestresults":
                // Unlike the home "vitalview" link, which sends 1 and a profile id taken from the
                // path, this case sends 0 and a null profile id.
                result = TestResultsFragment.Companion.create(0, null, true);
                break;
            case "view":
                result = MyProfileFragment.newInstance();
                break;
            case "calendar":
                // Passes R.id.action_day, as the drawer's id 11 does.
                result = CalendarFragment.FACTORY.newInstance(R.id.action_day);
                break;
            case "family":
                result = MyFamilyFragment.Companion.newInstance();
                break;
            case "advertisement":
                // The segments after the first are converted to the advertisement id, e.g.
                // ["advertisement","42"] gives "42" to NumberUtils.parseLong.
                result = ImageViewerFragment.Factory.newInstance(NumberUtils.parseLong(TextUtils.join("", CollectionsKt.drop(pathList, 1))));
                break;
            case "consent":
                result = PatientConsentFragment.FACTORY.create();
                break;
            case "reports":
                result = MyReportContainerFragment.Companion.newInstance();
                break;
            case "reminder":
                result = RemindersFragment.FACTORY.newInstance();
                break;
            case "updatebusinesslist":
                result = FeatureSelectionFragment.newInstance();
                break;
            case "uploadprescription":
                // Same screen and argument as the drawer's id 3.
                result = UploadPrescriptionFragment.FACTORY.newInstance(0);
                break;
            // The segment after each of these three is the service type of the centres listed,
            // e.g. ["hotel","6"].
            case "nearbyhospitals":
                // Same concatenation as the advertisement case: ["nearbyhospitals","1","2"] parses
                // "12", not 1 or 2.
                result = NearbyHospitalsFragment.Companion.newInstance(NumberUtils.parseInt(TextUtils.join("", CollectionsKt.drop(pathList, 1))));
                break;
            case "nearbywellness":
                result = NearbyWellnessFragment.Factory.newInstance(NumberUtils.parseInt(TextUtils.join("", CollectionsKt.drop(pathList, 1))));
                break;
            case "hotel":
                result = HotelFragment.Factory.create(NumberUtils.parseInt(TextUtils.join("", CollectionsKt.drop(pathList, 1))));
                break;
            case "wellbeing":
                // Passing null makes the factory store pocId 0 and the brand id from BrandIdLoader
                // in AppPreferences as soon as this link is handled.
                result = WellBeingDashboardFragment.FACTORY.create(null);
                break;
            case "wellnesscategory":
                result = WellnessCategoryFragment2.Factory.newInstance();
                break;
            // The segments after the first are the title, e.g. ["packageservices","Spa day"].
            case "packageservices":
                // Joined with "/" unlike the numeric cases, so ["packageservices","A","B"] gives
                // "A/B"; the second argument is null here.
                result = PackageServicesFragment.factory.newInstance(TextUtils.join("/", CollectionsKt.drop(pathList, 1)), null);
                break;
            case "homeservice":
                result = HomeServiceFragment.Factory.create();
                break;
            case "symptomchecker":
                result = SymptomCheckerFragment.Companion.create();
                break;
            case "faqsearch":
                result = FaqSearchFragment.Factory.newInstance();
                break;
            case "pharmacyadvicelist":
                result = PharmacyAdviceListFragment.Companion.create();
                break;
            case "fitnessdevices":
                result = FitnessDevicesFragment.Companion.newInstance(HSApplication.getInstance().getString(R.string.lbl_devices), null);
                break;
            default:
                break;
        }

        setResult(result);
        dispatch();
    }
}
