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
import com.dranetor.consumer.util.NumberUtils;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * Maps the first path segment below the service route to a screen; only "advertisement" reads
 * further segments.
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
        // An empty pathList throws here; the segment is trimmed before matching, so " view "
        // matches "view".
        switch (StringsKt.trim((CharSequence) pathList.get(0)).toString()) {
            case "consultations":
                result = ConsultationsFragment.newInstance();
                break;
            case "mytestresults":
                result = TestResultsFragment.Companion.create(0, null, true);
                break;
            // "view" opens the profile here, while the home handler maps the same word to the
            // health record screen.
            case "view":
                result = MyProfileFragment.newInstance();
                break;
            case "calendar":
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
                result = UploadPrescriptionFragment.FACTORY.newInstance(0);
                break;
            case "pharmacyadvicelist":
                result = PharmacyAdviceListFragment.Companion.create();
                break;
            case "fitnessdevices":
                result = FitnessDevicesFragment.Companion.newInstance(HSApplication.getInstance().getString(R.string.lbl_devices), null);
                break;
            // Unmatched segments keep the initial null result, which is still passed to setResult
            // and dispatched.
            default:
                break;
        }

        setResult(result);
        dispatch();
    }
}
