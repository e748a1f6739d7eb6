/*
 * Shows a list of consultations, each row with its service name and a book button. Tapping the
 * button passes that row's consultation to the listener set through setListener. setServices
 * replaces the list and refreshes every row, and a null list shows nothing. The listener is read
 * when the button is tapped, not when the row is bound.
 */
package com.dranetor.consumer.phr.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.phr.model.RiskProfileConsultations;
import com.vijayadiagnostic.app.R;

import java.util.List;

public final class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    private ResultCallback<RiskProfileConsultations> listener;
    private List<RiskProfileConsultations> services;

    @Override
    public int getItemCount() {
        List<RiskProfileConsultations> list = this.services;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int viewHolder) {
        // The click handler indexes the list captured here, so a tap reports from the list that
        // was current when the row was bound.
        final List<RiskProfileConsultations> list = this.services;
        if (list != null) {
            // viewHolder is the adapter position and is used to index the list.
            holder.getSpecializationText().setText(list.get(viewHolder).getServiceName());
            // Each bind installs a new click listener, replacing the one from the row's previous
            // item, so a recycled button reports its current item.
            holder.getBookButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ServiceAdapter.onBookClicked(ServiceAdapter.this, list, viewHolder, view);
                }
            });
        }
    }

    /**
     * Does nothing when no listener is set; otherwise it passes on the item at the position
     * captured when the row was bound.
     */
    private static final void onBookClicked(ServiceAdapter adapter, List<RiskProfileConsultations> list, int position, View view) {
        ResultCallback<RiskProfileConsultations> resultCallback = adapter.listener;
        if (resultCallback != null) {
            resultCallback.onResult(list.get(position));
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewHolder) {
        return new ServiceViewHolder(UIExtensionsKt.inflateLayout(parent, R.layout.item_manage_body_risk_profile));
    }

    /**
     * The list is stored as given, and notifyDataSetChanged redraws every row from it.
     */
    public final void setServices(List<RiskProfileConsultations> list) {
        this.services = list;
        notifyDataSetChanged();
    }

    public final void setListener(ResultCallback<RiskProfileConsultations> listener) {
        this.listener = listener;
    }

    public final class ServiceViewHolder extends RecyclerView.ViewHolder {
        private final TextView specializationText;
        private final Button bookButton;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            this.specializationText = (TextView) itemView.findViewById(com.dranetor.consumer.R.id.textview_specialization);
            this.bookButton = (Button) itemView.findViewById(com.dranetor.consumer.R.id.button_book);
        }

        public final TextView getSpecializationText() {
            return this.specializationText;
        }

        public final Button getBookButton() {
            return this.bookButton;
        }
    }
}
