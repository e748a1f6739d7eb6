/*
 * Lists doctors for in-person consultations. loadData calls requestDoctors, which sends the
 * request from buildRequest unchanged through BookingSubmitter with this fragment as callback, and
 * the rows appear in a BaseHealthServiceAdapter. AilmentListFragment opens it for category type 3
 * and passes the chosen ailment as the category item. ServiceDoctorFragment extends it and
 * replaces the request, the adapter and the tap handling.
 */
package com.dranetor.consumer.consultation.history;

import android.view.View;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.services.wellbeing.BookingSubmitter;
import com.dranetor.consumer.adapter.BaseHealthServiceAdapter;
import com.dranetor.consumer.adapter.BaseServiceAdapter;
import com.dranetor.consumer.hsservices.services.BaseProfessionalServicesFragment;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List of Doctors which would require for in-person consultation for health services
 */
public class InPersonDoctorFragment extends BaseProfessionalServicesFragment {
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
        public static InPersonDoctorFragment createWithDefaults$default(Factory factory, String healthServiceType, CategoryItemResponse categoryItem, int mask, Object marker) {
            if ((mask & 1) != 0) {
                healthServiceType = null;
            }
            return factory.create(healthServiceType, categoryItem);
        }

        /**
         * The category item must not be null, because onResume later reads its service name.
         */
        public final InPersonDoctorFragment create(String healthServiceType, CategoryItemResponse categoryItem) {
            Intrinsics.checkNotNullParameter(categoryItem, "categoryItem");
            InPersonDoctorFragment inPersonDoctorFragment = new InPersonDoctorFragment();
            inPersonDoctorFragment.setCategoryItem(categoryItem);
            inPersonDoctorFragment.setHealthServiceType(healthServiceType);
            return inPersonDoctorFragment;
        }
    }

    /**
     * Unlike VideoLaterDoctorFragment, no participation flags are changed here; subclasses
     * override this method to send a different request.
     */
    protected void requestDoctors() {
        new BookingSubmitter().fetchDoctors(buildRequest(), this);
    }

    @Override
    public void clearViewCache() {
        this.cachedViews.clear();
    }

    @Override
    protected BaseServiceAdapter createAdapter() {
        return new BaseHealthServiceAdapter();
    }

    @Override
    protected String getNoDoctorsMessage() {
        String string = getString(R.string.msg_err_doctor_not_found);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.msg_err_doctor_not_found)");
        return string;
    }

    @Override
    protected void loadData() {
        requestDoctors();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs the category item from Factory.create. ServiceDoctorFragment does not override
        // onResume, so it records this screen name as well.
        trackScreen("InPerson Doctor", "View Page", getCategoryItem().getServiceName());
    }

    public Map<Integer, View> cachedViews = new LinkedHashMap<Integer, View>();

}
