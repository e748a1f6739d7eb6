/*
 * Lists doctors who offer video consultations at a later time. loadData calls requestDoctors,
 * which takes the request from buildRequest, turns physical participation off and video later on,
 * and sends it through BookingSubmitter with this fragment as callback. The rows use
 * NoActionServiceAdapter, and the location row becomes a fixed label. BrandDoctorFragment and
 * ConnectNowDoctorFragment extend this class and replace the request, and ConnectNowDoctorFragment
 * also replaces the adapter; both keep the label, the no-doctors text and the tracking.
 */
package com.dranetor.consumer.consultation.history;

import android.view.View;
import android.widget.TextView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.adapter.BaseServiceAdapter;
import com.dranetor.consumer.adapter.NoActionServiceAdapter;
import com.dranetor.consumer.hsservices.services.BaseProfessionalServicesFragment;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.CategoryServiceRequest;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List of doctors which supports Video Callback
 */
public class VideoLaterDoctorFragment extends BaseProfessionalServicesFragment {
    public static final Factory FACTORY = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * If bit 1 of mask is set, the service type becomes null before create is called.
         */
        public static VideoLaterDoctorFragment createWithDefaults$default(Factory factory, String healthServiceType, CategoryItemResponse categoryItem, int mask, Object marker) {
            if ((mask & 1) != 0) {
                healthServiceType = null;
            }
            return factory.create(healthServiceType, categoryItem);
        }

        public final VideoLaterDoctorFragment create(String healthServiceType, CategoryItemResponse categoryItem) {
            Intrinsics.checkNotNullParameter(categoryItem, "categoryItem");
            VideoLaterDoctorFragment videoLaterDoctorFragment = new VideoLaterDoctorFragment();
            videoLaterDoctorFragment.setCategoryItem(categoryItem);
            videoLaterDoctorFragment.setHealthServiceType(healthServiceType);
            // The factories of BrandDoctorFragment and ConnectNowDoctorFragment do not make this
            // call.
            videoLaterDoctorFragment.setHasMore(true);
            return videoLaterDoctorFragment;
        }
    }

    @Override
    protected void setupLocationView() {
        // Does nothing when the view is not created yet or has already been destroyed.
        View view = getView();
        // The location text is replaced by the video consultation label. Its compound drawables
        // are removed, since 0 means no drawable, and it is made not clickable, so the row acts as
        // a plain label.
        if (view != null) {
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.textview_select_location)).setText(getString(R.string.lbl_video_consultation));
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.textview_select_location)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.textview_select_location)).setClickable(false);
        }
    }

    protected void requestDoctors() {
        // The flags are applied on top of whatever buildRequest fills in; BrandDoctorFragment
        // repeats these steps and adds the brand flag.
        CategoryServiceRequest mRequest = buildRequest();
        mRequest.setParticipatePhysically(false);
        mRequest.setParticipateVideoLater(true);
        new BookingSubmitter().fetchDoctors(mRequest, this);
    }

    @Override
    protected boolean isLocationRequired() {
        // Returns true for this class and for both subclasses, since neither overrides it.
        return true;
    }

    @Override
    public void clearViewCache() {
        this.cachedViews.clear();
    }

    @Override
    protected BaseServiceAdapter createAdapter() {
        // ConnectNowDoctorFragment replaces this with ConsultationButtonsAdapter, while
        // BrandDoctorFragment keeps it.
        return new NoActionServiceAdapter();
    }

    @Override
    protected String getNoDoctorsMessage() {
        String string = getString(R.string.msg_err_not_found_video_later_doctor);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.msg_e…found_video_later_doctor)");
        return string;
    }

    @Override
    protected void loadData() {
        requestDoctors();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clearViewCache goes to a subclass override when there is one, so in a subclass this
        // class's map is not the one cleared.
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs for BrandDoctorFragment, and for ConnectNowDoctorFragment before that class
        // records its own screen.
        trackScreen("Connect later Doctor", "View Page", getCategoryItem().getServiceName());
    }

    public Map<Integer, View> cachedViews = new LinkedHashMap<Integer, View>();

}
