/*
 * Shows a follow-up advice card for one doctor and lets the user book that doctor. Factory.create
 * puts the doctor (a HealthServiceResponse) and the note list into fields and also into the
 * arguments as Gson JSON. onCreateView restores both from the arguments when the doctor field is
 * empty, inflates the layout and binds the doctor's photo, name, qualification, service and
 * experience. The book button fills the doctor's serviceId and serviceName from its first service.
 * It then replaces the container with DoctorDetailsFragment and passes a flag based on the first
 * note.
 */
package com.dranetor.consumer.advise.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.HSApplication;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.advise.model.NewNoteDetailsResponse;
import com.dranetor.consumer.booking.DoctorInfoHelper;
import com.dranetor.consumer.consultation.history.DoctorDetailsFragment;
import com.dranetor.consumer.product.model.ServiceResponse;
import com.dranetor.consumer.widget.CircularNetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vijayadiagnostic.app.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FollowUpAdviceFragment extends BaseFragment {
    public static final Factory factory = new Factory(null);
    /**
     * Argument keys that create writes and onCreateView reads back; both sides must use the same
     * key.
     */
    private static final String ARG_NOTES = "notes";
    private static final String ARG_DOCTOR = "doctor";
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * While this is null, bindDoctorView binds nothing and the book button gets no listener.
     */
    private HealthServiceResponse healthService;
    private List<? extends NewNoteDetailsResponse> noteDetails;

    public static final void setHealthService(FollowUpAdviceFragment fragment, HealthServiceResponse healthServiceResponse) {
        fragment.healthService = healthServiceResponse;
    }

    public static final void setNoteDetails(FollowUpAdviceFragment fragment, List<? extends NewNoteDetailsResponse> list) {
        fragment.noteDetails = list;
    }

    @SuppressLint({"SetTextI18n"})
    private final void bindDoctorView(View view) {
        // Without a doctor the inflated layout keeps its default contents.
        HealthServiceResponse healthServiceResponse = this.healthService;
        if (healthServiceResponse != null) {
            NetworkImageView doctorImageView = (CircularNetworkImageView) view.findViewById(com.dranetor.consumer.R.id.circular_network_imageView_doctor);
            doctorImageView.setErrorImageResId(R.drawable.ic_doctor_32);
            doctorImageView.setDefaultImageResId(R.drawable.ic_doctor_32);
            // The image comes from the app-wide ImageLoader. The doctor icon shows until it loads
            // and also when loading fails.
            doctorImageView.setImageUrl(healthServiceResponse.imageUrl, HSApplication.getInstance().getImageLoader());
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.textview_doctor_name)).setText(DoctorInfoHelper.getDoctorDisplayName(healthServiceResponse));
            ((TextView) view.findViewById(com.dranetor.consumer.R.id.textview_doctor_qual)).setText(healthServiceResponse.qualificationName);
            TextView textView = (TextView) view.findViewById(com.dranetor.consumer.R.id.textview_doctor_exp);
            StringBuilder sb = new StringBuilder();
            List<ServiceResponse> list = healthServiceResponse.serviceList;
            // firstOrNull returns null for an empty list. The text then begins with the comma, for
            // example ",5yrs".
            ServiceResponse firstService = list == null ? null : CollectionsKt.firstOrNull(list);
            sb.append(firstService == null ? "" : firstService.getServiceName());
            sb.append(',');
            // With service "Cardiology" and experience 5 the text reads "Cardiology,5yrs".
            sb.append(healthServiceResponse.experience);
            sb.append("yrs");
            textView.setText(sb.toString());
            ((Button) view.findViewById(com.dranetor.consumer.R.id.button_book)).setOnClickListener(bookButton -> onBookClicked(this, bookButton));
        }
    }

    private static final void onBookClicked(FollowUpAdviceFragment followUpAdviceFragment, View view) {
        ServiceResponse firstService;
        HealthServiceResponse healthServiceResponse = followUpAdviceFragment.healthService;
        if (healthServiceResponse != null) {
            // Stays 0 when the doctor has no first service.
            long serviceId = 0;
            List<ServiceResponse> list = healthServiceResponse.serviceList;
            if (list != null && (firstService = CollectionsKt.firstOrNull(list)) != null) {
                serviceId = firstService.getServiceId();
            }
            // Writes into the shared doctor object itself, so DoctorDetailsFragment receives these
            // service values.
            healthServiceResponse.serviceId = serviceId;
            List<ServiceResponse> list2 = healthServiceResponse.serviceList;
            healthServiceResponse.serviceName = (list2 == null || (firstService = CollectionsKt.firstOrNull(list2)) == null) ? null : firstService.getServiceName();
            List<? extends NewNoteDetailsResponse> list3 = followUpAdviceFragment.noteDetails;
            NewNoteDetailsResponse newNoteDetailsResponse = (NewNoteDetailsResponse) CollectionsKt.firstOrNull(list3);
            // mask 3: default values for the first two arguments
            followUpAdviceFragment.replaceScreen(R.id.rlayout_container, DoctorDetailsFragment.newInstance(null, null, healthServiceResponse, newNoteDetailsResponse == null || newNoteDetailsResponse.bookingSubType != 0));
        }
    }

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A fragment that the system recreates takes the doctor and the notes back from its
        // arguments.
        Bundle args = getArguments();
        // A fragment built by create still has its doctor, so the JSON is parsed only when the
        // field is null. The notes are restored together with the doctor.
        if (this.healthService == null && args != null) {
            this.healthService = new Gson().fromJson(args.getString(ARG_DOCTOR), HealthServiceResponse.class);
            // The TypeToken keeps the generic element type, so Gson builds NewNoteDetailsResponse
            // items and not plain maps.
            this.noteDetails = new Gson().fromJson(args.getString(ARG_NOTES), new TypeToken<List<NewNoteDetailsResponse>>() {
            }.getType());
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_follow_up_advice, viewGroup, false);
        // Binding runs after the restore, so a recreated fragment shows the same doctor.
        bindDoctorView(inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view.
        clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            // Delegates to the private constructor. The static field passes null.
            this();
        }

        /**
         * Both values are stored in fields and kept in the arguments for a fragment that the
         * system recreates.
         */
        public final FollowUpAdviceFragment create(List<? extends NewNoteDetailsResponse> list, HealthServiceResponse healthServiceResponse) {
            FollowUpAdviceFragment followUpAdviceFragment = new FollowUpAdviceFragment();
            FollowUpAdviceFragment.setNoteDetails(followUpAdviceFragment, list);
            FollowUpAdviceFragment.setHealthService(followUpAdviceFragment, healthServiceResponse);
            Bundle args = new Bundle();
            // The JSON written here is what onCreateView parses back under the same keys.
            args.putString(ARG_NOTES, new Gson().toJson(list));
            args.putString(ARG_DOCTOR, new Gson().toJson(healthServiceResponse));
            followUpAdviceFragment.setArguments(args);
            return followUpAdviceFragment;
        }
    }
}
