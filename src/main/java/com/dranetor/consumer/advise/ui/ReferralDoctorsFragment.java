/*
 * Shows a list of referral doctors and opens a detail screen for the one the user taps. The
 * factory stores the referring doctor and the list in fields and also, as Gson JSON, in the
 * arguments. onCreateView restores both from the arguments when the list is unset, then builds the
 * RecyclerView whose adapter has this fragment as its click listener. A tap opens
 * DoctorDetailsFragment with service data and the referring doctor copied in, or
 * VideoLaterDoctorFragment when the referral has no doctor detail.
 */
package com.dranetor.consumer.advise.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.adapter5.ReferralDoctorAdapter;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.advise.model.ReferralDoctor;
import com.dranetor.consumer.consultation.history.DoctorDetailsFragment;
import com.dranetor.consumer.consultation.history.VideoLaterDoctorFragment;
import com.dranetor.consumer.model.ReferredByDoctor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vijayadiagnostic.app.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReferralDoctorsFragment extends BaseFragment implements ReferralDoctorAdapter.ReferralDoctorClickListener {
    public static final ReferralDoctorsFactory factory = new ReferralDoctorsFactory((DefaultConstructorMarker) null);
    private static final String ARG_REFERRED_BY = "referred_by";
    private static final String ARG_DOCTORS = "doctors";
    /**
     * getReferredByDoctor throws while this is null, and the setter rejects null.
     */
    public ReferredByDoctor referredByDoctor;
    /**
     * getReferralDoctors throws while this is null, and the setter rejects null.
     */
    public List<? extends ReferralDoctor> referralDoctors;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private final void setupRecyclerView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(com.dranetor.consumer.R.id.recyclerview_referral_doctors);
        // The default LinearLayoutManager lays the doctors out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ReferralDoctorAdapter referralDoctorAdapter = new ReferralDoctorAdapter();
        referralDoctorAdapter.setClickListener(this);
        // The list is read through the getter, so an unset list throws here, during onCreateView.
        referralDoctorAdapter.setDoctors(getReferralDoctors());
        recyclerView.setAdapter(referralDoctorAdapter);
    }

    @Override
    public void onDoctorClick(ReferralDoctor referralDoctor) {
        Intrinsics.checkNotNullParameter(referralDoctor, "doctor");
        // The doctorDetail object is changed in place: serviceId, serviceName and the referring
        // doctor are copied onto it before it is passed on with true as the last argument. The
        // referral keeps these values afterwards.
        HealthServiceResponse healthServiceResponse = referralDoctor.doctorDetail;
        if (healthServiceResponse != null) {
            healthServiceResponse.serviceId = referralDoctor.getServiceId();
            healthServiceResponse.serviceName = referralDoctor.getServiceName();
            // getReferredByDoctor throws if the referring doctor was never set or restored.
            healthServiceResponse.referredByDoctor = getReferredByDoctor();
            replaceScreen(R.id.rlayout_container, DoctorDetailsFragment.newInstance(null, null, healthServiceResponse, true));
        } else {
            // Without doctor details, the whole referral is passed on instead, with null as the
            // first argument.
            replaceScreen(R.id.rlayout_container, VideoLaterDoctorFragment.FACTORY.create(null, referralDoctor));
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    public final List<ReferralDoctor> getReferralDoctors() {
        List<? extends ReferralDoctor> list = this.referralDoctors;
        if (list != null) {
            // The unchecked cast changes only the static type; the same list object is returned,
            // not a copy.
            return (List<ReferralDoctor>) list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mReferralDoctorList");
        throw null;
    }

    public final ReferredByDoctor getReferredByDoctor() {
        ReferredByDoctor referredByDoctor2 = this.referredByDoctor;
        if (referredByDoctor2 != null) {
            return referredByDoctor2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mReferredByDoctor");
        throw null;
    }

    public final void setReferralDoctors(List<? extends ReferralDoctor> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.referralDoctors = list;
    }

    public final void setReferredByDoctor(ReferredByDoctor referredByDoctor2) {
        Intrinsics.checkNotNullParameter(referredByDoctor2, "<set-?>");
        this.referredByDoctor = referredByDoctor2;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // A fragment that the system recreates takes both values back from its arguments.
        Bundle args = getArguments();
        // Restoring runs only when the list is unset. Both values come back as new objects parsed
        // from JSON. A missing key gives null, because Gson returns null for a null string, and a
        // null list makes the getter throw later.
        if (this.referralDoctors == null && args != null) {
            this.referredByDoctor = new Gson().fromJson(args.getString(ARG_REFERRED_BY), ReferredByDoctor.class);
            // The anonymous TypeToken keeps the element type, so Gson builds ReferralDoctor
            // objects rather than generic maps.
            this.referralDoctors = new Gson().fromJson(args.getString(ARG_DOCTORS), new TypeToken<List<ReferralDoctor>>() {
            }.getType());
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_doctor_referral, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        setupRecyclerView(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied only after the super call.
        clearViewCache();
    }

    public static final class ReferralDoctorsFactory {
        private ReferralDoctorsFactory() {
        }

        public ReferralDoctorsFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Sets both fields through the setters, which reject null. It also writes both values as
         * JSON into the arguments so onCreateView can rebuild them after the system recreates the
         * fragment.
         */
        public final ReferralDoctorsFragment newInstance(ReferredByDoctor referredByDoctor, List<? extends ReferralDoctor> list) {
            Intrinsics.checkNotNullParameter(referredByDoctor, "doctor");
            Intrinsics.checkNotNullParameter(list, "referralDoctors");
            ReferralDoctorsFragment referralDoctorsFragment = new ReferralDoctorsFragment();
            referralDoctorsFragment.setReferredByDoctor(referredByDoctor);
            referralDoctorsFragment.setReferralDoctors(list);
            Bundle args = new Bundle();
            args.putString(ARG_REFERRED_BY, new Gson().toJson(referredByDoctor));
            args.putString(ARG_DOCTORS, new Gson().toJson(list));
            referralDoctorsFragment.setArguments(args);
            return referralDoctorsFragment;
        }
    }
}
