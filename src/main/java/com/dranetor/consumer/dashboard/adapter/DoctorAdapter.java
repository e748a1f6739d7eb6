/*
 * Keeps a list of health-service responses and one callback. onBindViewHolder passes each entry to
 * the holder, whose bind loads the photo, builds the display name from first and last name, shows
 * serviceName as the speciality and installs a tap handler that hands the whole response to the
 * listener.
 */
package com.dranetor.consumer.dashboard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.helpers.ImageLoaderKt;
import com.dranetor.consumer.helpers.StringUtilsKt;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.vijayadiagnostic.app.R;

import java.util.List;

/**
 * Horizontal row of a centre's most booked doctors: photo, name and speciality; a tap hands the
 * doctor to the listener, which opens the slot screen.
 */
public final class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.DoctorViewHolder> {
    /**
     * The wildcard lets callers pass a list of any HealthServiceResponse subtype; entries are only
     * read from it.
     */
    private List<? extends HealthServiceResponse> items;

    private ResultCallback<HealthServiceResponse> listener;

    @Override
    public int getItemCount() {
        List<? extends HealthServiceResponse> list = items;
        // Null counts as zero rows, so RecyclerView does not bind and the get in onBindViewHolder
        // is not reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(DoctorViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public DoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DoctorViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_dashboard_doctor));
    }

    public final void setItems(List<? extends HealthServiceResponse> list) {
        items = list;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(ResultCallback<HealthServiceResponse> resultCallback) {
        listener = resultCallback;
    }

    public final class DoctorViewHolder extends RecyclerView.ViewHolder {
        public DoctorViewHolder(View view) {
            super(view);
        }

        public final void bind(HealthServiceResponse doctor) {
            ImageLoaderKt.loadImageWithPlaceholder((ImageView) itemView.findViewById(R.id.imageview_doctor_photo),
                    StringUtilsKt.resolveImageUrl(doctor.imageUrl), R.drawable.ic_dashboard_service_default_40);
            // Missing parts are left out and the trim removes a stray space. First A and last B
            // give "A B", first null and last B give " B" shown as "B", and both null give empty
            // text.
            String name = doctor.firstName == null ? "" : doctor.firstName;
            if (doctor.lastName != null) {
                name = name + " " + doctor.lastName;
            }
            ((TextView) itemView.findViewById(R.id.textview_doctor_name)).setText(name.trim());
            ((TextView) itemView.findViewById(R.id.textview_doctor_speciality)).setText(doctor.serviceName);
            itemView.setOnClickListener(view -> {
                // The listener is read when tapped, so it may be set after the rows are bound.
                ResultCallback<HealthServiceResponse> listener = DoctorAdapter.this.listener;
                if (listener != null) {
                    listener.onResult(doctor);
                }
            });
        }
    }
}
