/*
 * Lists referral doctors from a copied list; bind builds the display name from the doctor record
 * when present, and a tap returns the doctor at the holder's current position. The service text
 * comes from getServiceName for every row, and the point-of-contact line hides itself when pocName
 * is empty.
 */
package com.dranetor.consumer.adapter5;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.advise.model.ReferralDoctor;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctors the advice refers the user to: name (or the service when the doctor record is absent),
 * the service and the centre; a tap hands the doctor to the click listener.
 */
public final class ReferralDoctorAdapter extends RecyclerView.Adapter<ReferralDoctorAdapter.ReferralDoctorViewHolder> {

    public interface ReferralDoctorClickListener {
        void onDoctorClick(ReferralDoctor referralDoctor);
    }

    private final List<ReferralDoctor> doctors = new ArrayList<>();
    private ReferralDoctorClickListener clickListener;

    public void setDoctors(List<ReferralDoctor> list) {
        doctors.clear();
        if (list != null) {
            doctors.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ReferralDoctorClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }

    @Override
    public ReferralDoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReferralDoctorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_referral_doctor, parent, false));
    }

    @Override
    public void onBindViewHolder(ReferralDoctorViewHolder holder, int position) {
        ReferralDoctor doctor = doctors.get(position);
        HealthServiceResponse detail = doctor.doctorDetail;
        if (detail != null) {
            // With title T, first name F and last name L the name reads "T F L"; an empty last
            // name gives "T F", and an empty title drops the prefix to "F L".
            String name = TextUtils.isEmpty(detail.lastName) ? detail.firstName : detail.firstName + " " + detail.lastName;
            holder.nameView.setText(TextUtils.isEmpty(detail.title) ? name : detail.title + " " + name);
        } else {
            // Without a record the service name fills both the name line and the service line.
            holder.nameView.setText(doctor.getServiceName());
        }
        holder.serviceView.setText(doctor.getServiceName());
        // Visibility and text are both set on each bind, so a recycled row never shows the
        // previous doctor's contact.
        holder.pocView.setVisibility(TextUtils.isEmpty(doctor.pocName) ? View.GONE : View.VISIBLE);
        holder.pocView.setText(doctor.pocName);
    }

    final class ReferralDoctorViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView serviceView;
        final TextView pocView;

        ReferralDoctorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_doctor_name);
            serviceView = itemView.findViewById(R.id.textview_doctor_service);
            pocView = itemView.findViewById(R.id.textview_doctor_poc);
            itemView.setOnClickListener(view -> {
                // A tap while the holder has no position, such as during removal, is ignored;
                // otherwise the doctor is read from the list at tap time.
                int position = getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onDoctorClick(doctors.get(position));
                }
            });
        }
    }
}
